package vchat.common.greendao.im;

/** Extra data attached to a media message. */
public class MessageExtra {
}
