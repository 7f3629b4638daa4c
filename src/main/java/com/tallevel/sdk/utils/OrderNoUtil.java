/*
 * Builds order numbers from the current time plus random digits, and reads the channel value from
 * the application's manifest meta-data.
 */
package com.tallevel.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class OrderNoUtil {

    private static final Random RANDOM = new Random();

    /** 订单号：yyyyMMddHHmmssSSS + 6位随机数字，共23位 */
    public static String genOrderNo() {
        // A new SimpleDateFormat on each call avoids sharing a formatter that is not thread-safe,
        // and Locale.US keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        // %06d zero-pads the random part, so 42 becomes "000042" and the total length stays 23.
        return time + String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
    }

    /** 渠道号：AndroidManifest中application的meta-data "CHANNEL"，没有时返回null */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // Numeric-looking meta-data values come back as Integer or other non-String types,
                // so String.valueOf turns 1001 into "1001".
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
