package com.kevin.core.utils;

import android.content.Context;

import com.blankj.utilcode.util.BarUtils;

/** Status bar helpers of the core module. */
public class StatusBarUtil {
    public static int getStatusBarHeight(Context context) {
        return BarUtils.getStatusBarHeight();
    }
}
