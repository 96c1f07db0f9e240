/*
 * Voice message content built from a path string, a length and an intro; the path is kept as a
 * Uri.
 */
package vchat.common.greendao.im;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;
import vchat.common.greendao.user.UserBase;

/** A voice message: the recording, its length in seconds and an intro text. */
public class ImVoiceBean extends MessageContent {
    public Uri uri;
    public int duration;
    public String intro;
    public int illegalMsg;
    public UserBase sendToContact;

    public ImVoiceBean(String path, int duration, String intro) {
        // Uri.parse does not check its input, so a plain file path gives a Uri with no scheme.
        this.uri = Uri.parse(path);
        this.duration = duration;
        this.intro = intro;
    }

    public void setIllegalMsg(int illegalMsg) {
        this.illegalMsg = illegalMsg;
    }
}
