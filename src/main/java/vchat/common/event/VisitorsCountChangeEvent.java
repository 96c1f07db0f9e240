package vchat.common.event;

/** The Mine tab loaded a new visitor count. */
public class VisitorsCountChangeEvent {
}
