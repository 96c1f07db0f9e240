/*
 * Takes the data URI from a launching intent and reads query parameters from it, through a shared
 * singleton.
 */
package vchat.common.manager;

import android.content.Intent;
import android.net.Uri;

/** Reads the link (scheme URI) a screen was opened with. */
public class SchemeManager {
    private static final SchemeManager INSTANCE = new SchemeManager();

    public static SchemeManager getInstance() {
        return INSTANCE;
    }

    public Uri getSchemeUri(Intent intent) {
        return intent.getData();
    }

    /** The query parameter of the link, or null without link or parameter. */
    public String getQueryParam(Uri uri, String key) {
        // Opaque URIs have no query, and Android's getQueryParameter throws on them, so they give
        // null here.
        return uri == null || uri.isOpaque() ? null : uri.getQueryParameter(key);
    }
}
