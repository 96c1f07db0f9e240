/*
 * Carries one command string fixed at construction; CMD_UPLOAD_LOG is the one command named here.
 */
package vchat.common.greendao.im;

import io.rong.imlib.model.MessageContent;

/** A command to the receiving user's app. */
public class ImCmdMessageBean extends MessageContent {
    public static final String CMD_UPLOAD_LOG = "upload_log";

    public final String cmd;

    public ImCmdMessageBean(String cmd) {
        this.cmd = cmd;
    }
}
