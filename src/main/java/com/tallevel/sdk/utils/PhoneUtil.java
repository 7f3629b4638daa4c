/*
 * Tells whether a string is an 11-digit mainland mobile number as the pattern defines it, and
 * gives false for null or empty input before the regex is used.
 */
package com.tallevel.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class PhoneUtil {

    /** 中国大陆手机号：1开头，第二位3-9，共11位 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    private static Context context;

    public static void initContext(Context context) {
        PhoneUtil.context = context.getApplicationContext();
    }

    public static boolean isPhoneNumber(String number) {
        // For example 13912345678 matches, while 12912345678 fails on its second digit and a
        // ten-digit number fails on length.
        return !TextUtils.isEmpty(number) && PHONE.matcher(number).matches();
    }
}
