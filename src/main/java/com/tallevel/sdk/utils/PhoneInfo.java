/*
 * Sets the static IMEI when init runs. The telephony service's device id is tried first, and if
 * that call throws or gives null or an empty string, the ANDROID_ID from secure settings is stored
 * instead.
 */
package com.tallevel.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 手机信息。IMEI为设备标识，读不到IMEI时（Android 10起普通应用无权读取）用ANDROID_ID。
 */
public class PhoneInfo {

    /**
     * Stays null until init has run.
     */
    public static String IMEI;

    public static void init(Activity activity) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm.getDeviceId();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        IMEI = id;
    }
}
