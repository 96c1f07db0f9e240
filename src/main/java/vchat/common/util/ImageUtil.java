/*
 * Makes a smaller JPEG copy of an image file: it reads the size first, picks a power-of-two sample
 * size, decodes at that size and writes the result into the cache folder.
 */
package vchat.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.kevin.core.app.KlCore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/** Image helpers. */
public class ImageUtil {
    private static final int MAX_SIDE = 1280;

    /** A JPEG copy of the image in the cache, no side over 1280 px; throws when it can't be read or written. */
    public static File compressImage(File image) {
        if (!image.isFile()) {
            throw new IllegalArgumentException("no such image: " + image);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // In this mode the decode only fills outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IllegalArgumentException("not an image: " + image);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side divided by it is at most 1280; e.g.
        // 4000x3000 needs 4, giving about 1000x750, and integer division lets a 2561 px side stop
        // at 2.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath(), options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image: " + image);
        }
        // The name comes from the hash of the source file's name, so every source with that name
        // writes, and replaces, the same cache file.
        File out = new File(KlCore.getContext().getCacheDir(), "compressed_" + image.getName().hashCode() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            // Quality 80 on JPEG's 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }
}
