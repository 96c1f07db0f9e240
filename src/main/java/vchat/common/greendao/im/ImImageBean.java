/*
 * Image media message adding a size, extra text and the check flag to the inherited file fields.
 */
package vchat.common.greendao.im;

import vchat.common.greendao.im.base.BaseMediaMessageBean;

/** An image message; illegalMsg 1 asks the server to check the picture. */
public class ImImageBean extends BaseMediaMessageBean {
    public long size;
    public String extra;
    public int illegalMsg;

    public void setIllegalMsg(int illegalMsg) {
        this.illegalMsg = illegalMsg;
    }
}
