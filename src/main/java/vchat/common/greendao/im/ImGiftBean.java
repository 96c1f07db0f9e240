/*
 * Media message for a gift: its id, name, price and version, plus an effect flag and the effect's
 * address.
 */
package vchat.common.greendao.im;

import vchat.common.greendao.im.base.BaseMediaMessageBean;

/** A gift sent in a chat, with its effect. */
public class ImGiftBean extends BaseMediaMessageBean {
    public int price;
    public int giftId;
    public int isEffect;
    public String effectUrl;
    public String giftName;
    public String version;
}
