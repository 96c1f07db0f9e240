/*
 * Video media message adding a size and a length to the inherited file fields.
 */
package vchat.common.greendao.im;

import vchat.common.greendao.im.base.BaseMediaMessageBean;

/** A video message; duration in seconds. */
public class ImVideoBean extends BaseMediaMessageBean {
    public long size;
    public int duration;
}
