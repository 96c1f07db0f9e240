/*
 * Wraps utilcode's BarUtils for the status and navigation bars of a screen. Each call acts at once
 * and is independent of the others, and no state is kept here.
 */
package com.innotech.deercommon.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.blankj.utilcode.util.BarUtils;

/** Status and navigation bar helpers of the common module's screens. */
public class StatusBarUtil {
    public static boolean isTranslucentSupported(Activity activity) {
        // KitKat is API 19, so older systems report translucent bars as unsupported.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int getStatusBarHeight(Context context) {
        return BarUtils.getStatusBarHeight();
    }

    /** Content draws under a fully transparent status bar. */
    public static void setTransparent(Activity activity) {
        BarUtils.transparentStatusBar(activity);
    }

    /** Content draws under a half-dark status bar. */
    public static void setTranslucent(Activity activity) {
        // An alpha of 112 out of 255 is about 44% black.
        BarUtils.setStatusBarColor(activity, Color.argb(112, 0, 0, 0));
    }

    /** Dark status bar icons, for light screens. */
    public static void setLightMode(Activity activity) {
        BarUtils.setStatusBarLightMode(activity, true);
    }

    /**
     * Reports whether the navigation bar is visible right now, so a device whose bar is hidden
     * gives false.
     */
    public static boolean checkDeviceHasNavigationBar(Activity activity) {
        return BarUtils.isNavBarVisible(activity);
    }

    public static int getNavigationHeight(Activity activity) {
        return BarUtils.getNavBarHeight();
    }
}
