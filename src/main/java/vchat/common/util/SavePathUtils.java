/*
 * Builds a save folder path inside the app's private files directory; the folder is not created
 * here, so writers must create it first.
 */
package vchat.common.util;

import com.kevin.core.app.KlCore;

import java.io.File;

/** Where the app saves files it makes for other apps (shared pictures). */
public class SavePathUtils {
    /** The save folder's path, ending with a separator. */
    public static String getSavePath() {
        return new File(KlCore.getContext().getFilesDir(), "save").getPath() + File.separator;
    }
}
