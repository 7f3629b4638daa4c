/*
 * Asks for Android runtime permissions on behalf of one activity. permissions() stores the list,
 * and request() checks each entry. It calls granted() at once when nothing is missing, or else
 * asks the system only for the missing ones. The activity must pass its onRequestPermissionsResult
 * on to this object, which then tells the callback stored by request() granted, neverShow or
 * reject. The list and callback stay in fields between the two calls, so a later request()
 * replaces the callback the result goes to.
 */
package com.tallevel.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * 运行时权限（API 23+）。已全部授予时request立即回调granted，否则在onRequestPermissionsResult中回调。
 */
public class PermissionManager {

    private static final int REQUEST_CODE = 0x5DC;

    private Activity activity;
    /**
     * Empty until permissions() is called, so a request() before that finds nothing missing and
     * calls granted() straight away.
     */
    private String[] permissions = new String[0];
    private CallBack callBack;

    public interface CallBack {
        void granted();

        void reject();

        void neverShow();
    }

    private PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static PermissionManager init(Activity activity) {
        return new PermissionManager(activity);
    }

    public void permissions(String... permissions) {
        this.permissions = permissions;
    }

    public void request(CallBack callBack) {
        this.callBack = callBack;
        ArrayList<String> denied = new ArrayList<String>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        if (denied.isEmpty()) {
            callBack.granted();
        } else {
            activity.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results that carry another request code, or that arrive when request() was never called,
        // are dropped.
        if (requestCode != REQUEST_CODE || callBack == null) {
            return;
        }
        boolean neverShow = false;
        boolean allGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // A refused permission with no rationale to show counts as never ask again, and
                // one such permission is enough to report neverShow instead of reject.
                if (!activity.shouldShowRequestPermissionRationale(permissions[i])) {
                    neverShow = true;
                }
            }
        }
        if (allGranted) {
            callBack.granted();
        } else if (neverShow) {
            callBack.neverShow();
        } else {
            callBack.reject();
        }
    }
}
