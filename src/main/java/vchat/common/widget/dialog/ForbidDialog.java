/*
 * Joins the ban texts into one alert message.
 */
package vchat.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/** Tells the user that their calls are banned: why, and from when for how long. */
public class ForbidDialog extends AlertDialog {
    public ForbidDialog(Context context, String title, String content, String duration, String extra) {
        super(context);
        setTitle(title);
        // E.g. content A, duration B and empty extra give A, a line break, then B; an extra C adds
        // another line break and C.
        setMessage(content + "\n" + duration + (TextUtils.isEmpty(extra) ? "" : "\n" + extra));
    }

    public void setConfirmText(String text) {
        // Without this call the dialog has no button.
        setButton(BUTTON_POSITIVE, text, (dialog, which) -> dismiss());
    }
}
