package com.kevin.core.utils;

import android.content.Context;

/** dp to pixels on the context's screen. */
public class DensityUtil {
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
