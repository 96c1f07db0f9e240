package vchat.common.event;

/** A conversation page was closed: unread counts may have changed. */
public class ConversationPageFinishEvent {
}
