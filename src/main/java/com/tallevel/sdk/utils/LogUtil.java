/*
 * Passes warning messages unchanged to Android's Log.w under the given tag.
 */
package com.tallevel.sdk.utils;

import android.util.Log;

public class LogUtil {

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
