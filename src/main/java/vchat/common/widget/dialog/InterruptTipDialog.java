/*
 * Made through its builder, which collects a title, a button text, cancelability and a cancel
 * callback, then applies them to a new dialog.
 */
package vchat.common.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;

/** A tip that interrupts what the user did: a title and one button; going back reports onCancel. */
public class InterruptTipDialog extends AlertDialog {
    public interface IInterrupt {
        void onCancel();
    }

    /**
     * Package-private, so code outside this package goes through builder().
     */
    InterruptTipDialog(Context context) {
        super(context);
    }

    public static InterruptTipsDialogBuilder builder() {
        return new InterruptTipsDialogBuilder();
    }

    public static class InterruptTipsDialogBuilder {
        private String title;
        private String confirmText;
        /**
         * Defaults to false, so going back does nothing and onCancel never fires unless
         * setCancelable(true) is called.
         */
        private boolean cancelable;
        private IInterrupt interrupt;

        public InterruptTipsDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public InterruptTipsDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public InterruptTipsDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public InterruptTipsDialogBuilder setInterrupt(IInterrupt interrupt) {
            this.interrupt = interrupt;
            return this;
        }

        /**
         * Each call makes a new dialog from the current settings, so one builder can serve
         * several.
         */
        public InterruptTipDialog build(Context context) {
            InterruptTipDialog dialog = new InterruptTipDialog(context);
            dialog.setTitle(title);
            dialog.setCancelable(cancelable);
            // The button dismisses rather than cancels, so it never triggers onCancel.
            dialog.setButton(BUTTON_POSITIVE, confirmText, (d, which) -> d.dismiss());
            if (interrupt != null) {
                dialog.setOnCancelListener(d -> interrupt.onCancel());
            }
            return dialog;
        }
    }
}
