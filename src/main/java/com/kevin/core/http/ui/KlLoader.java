/*
 * Keeps a single static progress dialog: showing a new one first closes the old one, and
 * dismissLoading closes it and drops the reference. The user cannot cancel the dialog, so every
 * show needs a matching dismiss.
 */
package com.kevin.core.http.ui;

import android.app.ProgressDialog;
import android.content.Context;

/** One loading dialog at a time, over the given screen. */
public class KlLoader {
    private static ProgressDialog dialog;

    public static void showLoading(Context context) {
        showLoading(context, null);
    }

    public static void showLoading(Context context, String text) {
        dismissLoading();
        dialog = new ProgressDialog(context);
        dialog.setMessage(text);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissLoading() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
