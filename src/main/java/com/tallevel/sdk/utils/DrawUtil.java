/*
 * Converts dp to pixels with a cached density: initially the system value, and after resetDensity
 * the value from the given context.
 */
package com.tallevel.sdk.utils;

import android.content.Context;
import android.content.res.Resources;

public class DrawUtil {

    private static float density = Resources.getSystem().getDisplayMetrics().density;

    /** 按当前屏幕重新读取density */
    public static void resetDensity(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dp at
        // density 1.5 is 4.5 + 0.5, which gives 5.
        return (int) (dpValue * density + 0.5f);
    }
}
