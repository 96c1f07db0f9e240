/*
 * Immutable event carrying a user id and a favor state, fixed at construction.
 */
package vchat.common.event;

/** The signed-in user favored (1) or unfavored (0) a user. */
public class FavourResultEvent {
    public final long userId;
    public final int isFavor;

    public FavourResultEvent(long userId, int isFavor) {
        this.userId = userId;
        this.isFavor = isFavor;
    }
}
