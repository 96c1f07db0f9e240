/*
 * Room text message content: the text, the room id and the sender, each behind a plain getter and
 * setter with no checks.
 */
package vchat.common.greendao.im.room;

import io.rong.imlib.model.MessageContent;
import vchat.common.entity.RoomUser;

/** A text in a live room. */
public class ImRoomTextBean extends MessageContent {
    private String content;
    private long room_id;
    /**
     * from_user starts null until set, so a fresh instance names no sender.
     */
    private RoomUser from_user;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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
