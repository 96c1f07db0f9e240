/*
 * Immutable event carrying a user id and a like state, fixed at construction.
 */
package vchat.common.event;

/** The signed-in user liked (1) or unliked (0) a user. */
public class LikeResultEvent {
    public final long userId;
    public final int isLike;

    public LikeResultEvent(long userId, int isLike) {
        this.userId = userId;
        this.isLike = isLike;
    }
}
