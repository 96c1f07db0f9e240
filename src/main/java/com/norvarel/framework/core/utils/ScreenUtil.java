/*
 * Needs KlCore.init first; adding 0.5 rounds, e.g. 10 dp at density 2.75 gives 28.
 */
package com.norvarel.framework.core.utils;

import com.kevin.core.app.KlCore;

/** dp to pixels on the app's screen. */
public class ScreenUtil {
    public static int dip2px(float dp) {
        return (int) (dp * KlCore.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
