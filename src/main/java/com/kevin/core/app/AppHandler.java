/*
 * Posts work from any thread to one main-looper Handler made at class load; posted tasks run there
 * in order.
 */
package com.kevin.core.app;

import android.os.Handler;
import android.os.Looper;

/** Runs code on the main thread. */
public class AppHandler {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
