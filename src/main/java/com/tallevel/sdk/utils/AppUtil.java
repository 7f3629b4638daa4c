/*
 * Checks whether the game-center package is on the device, and can open its download link in
 * whatever app handles a view intent for it. Both methods need a Context from the caller.
 */
package com.tallevel.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * The game-center app that the pay and user-centre screens ask the user to install.
 */
public class AppUtil {

    private static final String PACKAGE_NAME = "com.tallevel.gamecenter";
    private static final String DOWNLOAD_URL = "http://app.gamecenter.example/download/gamecenter.apk";

    public static boolean isAppInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so reaching
            // the next line means it is installed.
            context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 用浏览器打开下载地址 */
    public static void downloadApk(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL));
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // activity; without it startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(ToastUtil.DOWNLOAD_ERROR);
        }
    }
}
