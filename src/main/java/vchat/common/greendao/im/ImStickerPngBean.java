/*
 * Sticker media message with an id, pixel size and display size; its type is NORMAL or SAY_HELLO.
 */
package vchat.common.greendao.im;

import vchat.common.greendao.im.base.BaseMediaMessageBean;

/** A sticker picture. */
public class ImStickerPngBean extends BaseMediaMessageBean {
    public enum StickerPngType {NORMAL, SAY_HELLO}

    public int stickerId;
    public int width;
    public int height;
    public String display_size;
    public StickerPngType type;
}
