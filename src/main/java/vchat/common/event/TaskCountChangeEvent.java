package vchat.common.event;

/** The count of the user's open tasks changed. */
public class TaskCountChangeEvent {
}
