/*
 * Reads the device clock and formats counts of seconds as hours, minutes and seconds.
 */
package com.kevin.core.utils;

import java.util.Locale;

/** Clock and duration text. */
public class TimeUtils {
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** A length of time in seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05". */
    public static String formatDuration(long seconds) {
        // Hours do not wrap at 24: 90000 gives 25:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
