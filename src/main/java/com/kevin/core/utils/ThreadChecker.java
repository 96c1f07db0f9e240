/*
 * Compares the caller's looper with the main one and logs a warning with the caller's stack trace;
 * it never throws.
 */
package com.kevin.core.utils;

import android.os.Looper;
import android.util.Log;

/** Logs work that is meant for a background thread but runs on the main thread. */
public class ThreadChecker {
    public static void check() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.w("ThreadChecker", "called on the main thread", new Throwable());
        }
    }
}
