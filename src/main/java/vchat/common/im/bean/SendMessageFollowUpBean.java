package vchat.common.im.bean;

/** What a chat screen does after a message of it is sent. */
public class SendMessageFollowUpBean {
}
