package com.kevin.core.utils;

import android.util.Log;

/** Log lines under a tag. */
public class LogUtil {
    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void log(String tag, String message, Throwable where) {
        Log.w(tag, message, where);
    }
}
