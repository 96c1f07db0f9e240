/*
 * Media message with a size, length, pixel size and a display size string; VIDEO_GIF is its only
 * kind.
 */
package vchat.common.greendao.im;

import vchat.common.greendao.im.base.BaseMediaMessageBean;

/** An animated sticker, carried as a video file. */
public class ImGifBean extends BaseMediaMessageBean {
    public enum GifType {VIDEO_GIF}

    public long size;
    public int duration;
    public int width;
    public int height;
    public String display_size;
    public GifType type;
}
