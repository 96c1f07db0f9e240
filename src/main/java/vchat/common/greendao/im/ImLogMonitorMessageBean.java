/*
 * Message content holding one log entry: its tag, the sender's nickname and uid, and the logged
 * value, each behind a plain getter and setter.
 */
package vchat.common.greendao.im;

import io.rong.imlib.model.MessageContent;

/** A log line forwarded to the monitoring account. */
public class ImLogMonitorMessageBean extends MessageContent {
    private String tag;
    private String nickname;
    /**
     * uid defaults to 0 and the strings to null until their setters run.
     */
    private long uid;
    private String value;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
