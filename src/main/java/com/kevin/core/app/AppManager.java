/*
 * Looks up open screens in utilcode's activity list through one eager instance; nothing is stored
 * here.
 */
package com.kevin.core.app;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

/** The open screens (utilcode tracks them). */
public class AppManager {
    private static final AppManager INSTANCE = new AppManager();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** The open screen of that class, or null. */
    public Activity getActivity(Class<? extends Activity> type) {
        for (Activity activity : ActivityUtils.getActivityList()) {
            // isInstance also matches subclasses, and when several screens match, the first one in
            // the list's order wins.
            if (type.isInstance(activity)) {
                return activity;
            }
        }
        return null;
    }

    /** The screen on top, or null. */
    public Activity currentActivity() {
        return ActivityUtils.getTopActivity();
    }

    /** Back closes the screen. */
    public void handleBackPressed(Activity activity) {
        activity.finish();
    }
}
