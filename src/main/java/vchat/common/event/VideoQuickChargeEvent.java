package vchat.common.event;

/** Asks the video screen for its quick charge (the gift panel posts it when diamonds are short). */
public class VideoQuickChargeEvent {
}
