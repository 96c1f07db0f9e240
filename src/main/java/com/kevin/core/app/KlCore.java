/*
 * Stores the application context once; until init runs, getContext returns null, and ScreenUtil
 * depends on it.
 */
package com.kevin.core.app;

import android.content.Context;

/** Holds the application context for code that has no other way to reach it. */
public class KlCore {
    private static Context context;

    public static void init(Context appContext) {
        // getApplicationContext keeps a passed Activity from being held for the app's lifetime.
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
