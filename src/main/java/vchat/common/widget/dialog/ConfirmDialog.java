/*
 * A DialogFragment whose builder sets a title id, a message id and a listener, then builds an
 * alert whose two buttons report through one callback.
 */
package vchat.common.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/** A question with a title: confirm answers which 1, cancel which 0. */
public class ConfirmDialog extends DialogFragment {
    public interface OnClickListener {
        void onClick(ConfirmDialog dialog, View view, int which);
    }

    /**
     * String resource ids, set only through Builder.
     */
    private int title;
    private int content;
    private OnClickListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Going back or tapping outside calls no listener, since only the two buttons call answer.
        return new AlertDialog.Builder(requireContext()).setTitle(title).setMessage(content)
                .setPositiveButton(android.R.string.ok, (d, which) -> answer(1))
                .setNegativeButton(android.R.string.cancel, (d, which) -> answer(0))
                .create();
    }

    /**
     * The view argument is always null; with no listener a click only closes the dialog.
     */
    private void answer(int which) {
        if (listener != null) {
            listener.onClick(this, null, which);
        }
    }

    public void show(FragmentManager manager) {
        show(manager, "ConfirmDialog");
    }

    public static class Builder {
        /**
         * One dialog per builder: every setter changes it, and build() returns that same instance
         * each time.
         */
        private final ConfirmDialog dialog = new ConfirmDialog();

        public Builder setTitle(int title) {
            dialog.title = title;
            return this;
        }

        public Builder setContent(int content) {
            dialog.content = content;
            return this;
        }

        public Builder setOnClickListener(OnClickListener listener) {
            dialog.listener = listener;
            return this;
        }

        public ConfirmDialog build() {
            return dialog;
        }
    }
}
