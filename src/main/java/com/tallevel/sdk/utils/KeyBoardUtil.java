/*
 * Debounces clicks through one static timestamp shared by every caller in the process.
 */
package com.tallevel.sdk.utils;

public class KeyBoardUtil {

    /** 两次调用的最短间隔(ms) */
    private static final long MIN_INTERVAL = 500;

    private static long lastClickTime;

    /** 距上一次放行的调用不足MIN_INTERVAL时返回true */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Rejected calls do not move lastClickTime. Calls at 0, 300 and 600 ms therefore pass,
        // block and pass.
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
