/*
 * Starts a view intent for a URL from any kind of context.
 */
package vchat.common.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a web page in the device's browser, with its title as the intent's title. */
public class WebUtil {
    public static void open(Context context, String title, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra(Intent.EXTRA_TITLE, title);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a context that is not an activity requires a new task, or
            // Android throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no app can open the URL, ActivityNotFoundException reaches the caller.
        context.startActivity(intent);
    }
}
