/*
 * One static time, shared by every caller, is compared with each new tap.
 */
package com.norvarel.framework.core.utils;

/** Tells a repeated tap from a new one. */
public class ClickUtil {
    private static final long INTERVAL_MS = 500;
    private static long lastClickTime;

    /** True when the previous tap was less than half a second ago. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < INTERVAL_MS;
        // Set even on fast taps, so taps 400 ms apart all count as repeats after the first.
        lastClickTime = now;
        return fast;
    }
}
