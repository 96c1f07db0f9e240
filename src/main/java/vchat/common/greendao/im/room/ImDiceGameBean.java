/*
 * Room message content for a dice throw: the result, the room id and the throwing user, each
 * behind a plain getter and setter.
 */
package vchat.common.greendao.im.room;

import io.rong.imlib.model.MessageContent;
import vchat.common.entity.RoomUser;

/** A dice throw in a live room. */
public class ImDiceGameBean extends MessageContent {
    /**
     * result is kept as a plain int; nothing here checks its range.
     */
    private int result;
    private long room_id;
    private RoomUser from_user;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getRoom_id() {
        return room_id;
    }

    public void setRoom_id(long room_id) {
        this.room_id = room_id;
    }

    public RoomUser getFrom_user() {
        return from_user;
    }

    public void setFrom_user(RoomUser from_user) {
        this.from_user = from_user;
    }
}
