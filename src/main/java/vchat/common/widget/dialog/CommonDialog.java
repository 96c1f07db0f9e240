/*
 * Extends the framework AlertDialog with setters that map confirm and cancel to its positive and
 * negative buttons.
 */
package vchat.common.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import vchat.common.R;

/** A title, a text, and confirm and cancel buttons (going back cancels too). */
public class CommonDialog extends AlertDialog {
    public interface ConfirmListener {
        void confirm();
    }

    public interface CancelListener {
        void cancel();
    }

    public CommonDialog(Activity activity) {
        super(activity);
    }

    public void setContent(String content) {
        setMessage(content);
    }

    /** A null text gives the button its default word. */
    public void setConfirm(String text, ConfirmListener listener) {
        // Set buttons before show(); the listener runs on click and the dialog then closes.
        setButton(BUTTON_POSITIVE, text != null ? text : getContext().getString(R.string.common_text_confirm), (dialog, which) -> listener.confirm());
    }

    public void setCancel(String text, CancelListener listener) {
        setButton(BUTTON_NEGATIVE, text != null ? text : getContext().getString(R.string.common_text_cancel), (dialog, which) -> listener.cancel());
        // A button click dismisses without cancelling, so each path calls cancel() once; this
        // replaces any earlier cancel listener.
        setOnCancelListener(dialog -> listener.cancel());
    }
}
