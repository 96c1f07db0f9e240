/*
 * Shows a default image, then a bitmap downloaded in a background job; the url field remembers the
 * latest request so an older download can't replace a newer one.
 */
package vchat.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import org.jetbrains.annotations.NotNull;

import java.io.InputStream;
import java.net.URL;

import vchat.common.R;
import vchat.common.mvp.IExec;
import vchat.common.mvp.LocaleException;
import vchat.common.mvp.RxTools2Kt;

/** A user's avatar, loaded from its URL, with a VIP frame around it for VIP users. */
public class UserAvatarView extends AppCompatImageView {
    /**
     * The most recent URL passed to loadAvatar.
     */
    private String url;

    public UserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.common_default_avatar);
    }

    public void setVip(boolean vip) {
        // Resource 0 removes the frame background.
        setBackgroundResource(vip ? R.drawable.common_avatar_vip_frame : 0);
    }

    /** Downloads the image in the background; a later call wins over one still loading. */
    public void loadAvatar(final String avatarUrl) {
        url = avatarUrl;
        RxTools2Kt.exec(new IExec<Bitmap>() {
            @Override
            public Bitmap fetchValueSync() throws Exception {
                try (InputStream in = new URL(avatarUrl).openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }

            @Override
            public void onGetValueSuccessful(Bitmap bitmap) {
                // Null bitmaps are skipped, and so are stale ones: e.g. load A, then B; if A
                // finishes last, url is B and A's bitmap is dropped.
                if (bitmap != null && avatarUrl.equals(url)) {
                    setImageBitmap(bitmap);
                }
            }

            // Failures are ignored and the earlier picture stays.
            @Override
            public void onGetValueError(@NotNull LocaleException e) {
            }
        });
    }
}
