package vchat.common.event;

/** Closes the gift panel. */
public class CloseGiftPannelEvent {
}
