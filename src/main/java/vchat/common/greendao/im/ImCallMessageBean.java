/*
 * Call signal content: the call kind and channel, who started it, and, once setHangUpInfo runs,
 * who hung up, how long the call ran and why.
 */
package vchat.common.greendao.im;

import io.rong.imlib.model.MessageContent;
import vchat.common.greendao.user.UserBase;

/** A call signal: the invitation on a channel, or its hang-up. */
public class ImCallMessageBean extends MessageContent {
    public enum CallType {CALL_VIDEO, CALL_VOICE, CALL_HANG_UP}

    public enum HangUpType {USER_CLOSE, NOT_ONLINE}

    public CallType callType;
    public CallType start_call_type;
    public UserBase sendToContact;
    public String channelId;
    public String call_from;
    public HangUpType hang_up_type;
    public long start_user_id;
    public boolean isVideoCall;
    public long timeOut;
    public boolean mAutoAccept;
    public long hang_up_user_id;
    public int duration;
    public int hang_up_code;

    /**
     * Fills the four hang-up fields in one call; every other field stays as it was.
     */
    public void setHangUpInfo(long hangUpUserId, int duration, HangUpType type, int code) {
        hang_up_user_id = hangUpUserId;
        this.duration = duration;
        hang_up_type = type;
        hang_up_code = code;
    }
}
