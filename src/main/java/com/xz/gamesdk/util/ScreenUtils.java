/*
 * Converts dp to pixels with the system density, rounding to nearest: 10.3 dp at density 2 gives
 * 20.6 + 0.5 = 21.1, so 21.
 */
package com.xz.gamesdk.util;

import android.content.res.Resources;

public class ScreenUtils {

    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
