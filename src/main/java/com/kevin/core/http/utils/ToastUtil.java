/*
 * Shows centred toasts by posting work to AppHandler and reusing one static Toast, built lazily
 * from KlCore.getContext() on first use. Each call resets the duration, text and gravity of that
 * shared instance before showing it.
 */
package com.kevin.core.http.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.kevin.core.app.AppHandler;
import com.kevin.core.app.KlCore;

import me.drakeet.support.toast.ToastCompat;

public class ToastUtil {

    private static Toast toast;

    /**
     * The context argument is ignored. The message always goes through showShortToast, which uses
     * the application context from KlCore instead.
     */
    public static void showToast(Context context, final String message) {
        showShortToast(message);
    }

    public static void showLongToast(final String message) {

        AppHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == toast) {
                    toast = ToastCompat.makeText(KlCore.getContext(), "", Toast.LENGTH_LONG);
                }

                // the toast instance is shared, so the duration is set on every call
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setText(message);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void showShortToast(final String message) {

        AppHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null == toast) {
                    toast = ToastCompat.makeText(KlCore.getContext(), "", Toast.LENGTH_SHORT);
                }

                // This reset matters because a showLongToast call leaves the shared instance at
                // LENGTH_LONG.
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setText(message);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }
}
