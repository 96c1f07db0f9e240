/*
 * Writes to Android's log at fixed levels: log and i both use info, and error uses the tag
 * LogUtil. String.valueOf turns a null message into the text null.
 */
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

    /** Logs a line of a monitored flow and hands it to the flow's engine with its status. */
    public static void monitor(IMonitorEngin engine, LogStatus status, String tag, String text) {
        log(tag, text);
        // reportResult receives every line, NORMAL ones included, and logWithStatus is not used.
        engine.reportResult(status, text);
    }
}
