package com.kevin.core.utils;

import android.os.Looper;

/** Logs work that is meant for a background thread but runs on the main thread. */
public class ThreadChecker {
    public static void check() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            LogUtil.log("ThreadChecker", "called on the main thread", new Throwable());
        }
    }
}
