package com.norvarel.framework.core.utils;

import android.content.res.Resources;

/** Screen unit conversions. */
public class ScreenUtil {
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
