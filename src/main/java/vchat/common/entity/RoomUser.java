/*
 * Plain data holder naming a room message's sender by id and nickname.
 */
package vchat.common.entity;

/** A user in a live room, as room messages name their sender. */
public class RoomUser {
    public long userId;
    public String nickname;
}
