package com.facebook.ads;

import android.content.Context;

/** Stand-in for Meta Audience Network's set-up. */
public class AudienceNetworkAds {
    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    /**
     * In this stub it only sets the flag, at once, and ignores the context; the real call sets up
     * the Audience Network SDK.
     */
    public static void initialize(Context context) {
        initialized = true;
    }
}
