/*
 * Message content whose single field is the accosting user's id.
 */
package vchat.common.greendao.im;

import io.rong.imlib.model.MessageContent;

/** Notice that a user accosts this one and waits for a call. */
public class ImAccostNotifyBean extends MessageContent {
    public long mUserID;
}
