/*
 * Text message content with extra text, two int flags and the contact it is sent to.
 */
package vchat.common.greendao.im;

import io.rong.imlib.model.MessageContent;
import vchat.common.greendao.user.UserBase;

/** A text message. */
public class ImTextBean extends MessageContent {
    public String content;
    public String extra;
    public int isIllegalContent;
    public int free_message;
    public UserBase sendToContact;
}
