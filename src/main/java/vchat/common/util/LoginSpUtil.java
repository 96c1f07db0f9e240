/*
 * Stores and reads strings in a private preferences file named login_sp.
 */
package vchat.common.util;

import android.content.Context;

/** Small values the login screens keep between launches. */
public class LoginSpUtil {
    public static final String KEY_PHONE = "key_phone";
    private static final String FILE = "login_sp";

    public static void putString(Context context, String key, String value) {
        // apply() writes to disk in the background; the new value can be read back at once.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A key that was never stored gives null.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null);
    }
}
