/*
 * Downloads an image on a shared cached thread pool, decodes it there and hands the bitmap to the
 * main thread through View.post. Loads are never cancelled or ordered, so when two loads overlap
 * on one view, the one that finishes last is shown.
 */
package com.kevin.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.kevin.core.utils.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** An image view that shows a picture from a URL; it keeps its drawable when the load fails. */
public class FaceImageView extends AppCompatImageView {
    private static final ExecutorService LOADER = Executors.newCachedThreadPool();

    public FaceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(final String url) {
        LOADER.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // An HTTP error status makes getInputStream throw, and the failure ends up in the
                // log below.
                try (InputStream in = connection.getInputStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // Data that cannot be decoded as an image gives null, and the old drawable
                    // stays.
                    if (bitmap != null) {
                        post(() -> setImageBitmap(bitmap));
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                LogUtil.log("FaceImageView", "load failed: " + url + " " + e);
            }
        });
    }
}
