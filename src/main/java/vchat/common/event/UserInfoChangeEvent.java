package vchat.common.event;

/** The signed-in user's profile changed; screens showing it refresh. */
public class UserInfoChangeEvent {
}
