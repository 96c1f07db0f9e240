package com.kevin.core.utils;

import android.util.Log;

/** Log lines under a tag. */
public class LogUtil {
    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e("LogUtil", String.valueOf(message));
    }
}
