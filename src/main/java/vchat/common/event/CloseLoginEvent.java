package vchat.common.event;

/** Posted on EventBus when the login screen should close. */
public class CloseLoginEvent {
}
