/*
 * Keeps the gap between the backend's clock and the device's, which RestClient updates after every
 * answer; each answer replaces the previous gap.
 */
package com.kevin.core.http.net;

/** The backend's clock, taken from the Date of its answers; the device's clock until one came. */
public class ServerTimeManager {
    private static final ServerTimeManager INSTANCE = new ServerTimeManager();
    private volatile long offset;

    public static ServerTimeManager getInstance() {
        return INSTANCE;
    }

    /** The backend's time (ms) an answer carried; 0 when it carried none. */
    public void onServerDate(long serverMillis) {
        if (serverMillis > 0) {
            // E.g. a server time of 10000 with a device time of 9000 gives an offset of 1000, so
            // getServerTime runs one second ahead of the device.
            offset = serverMillis - System.currentTimeMillis();
        }
    }

    /** Now by the backend's clock, in ms. */
    public long getServerTime() {
        return System.currentTimeMillis() + offset;
    }
}
