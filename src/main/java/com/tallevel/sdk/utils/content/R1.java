package com.tallevel.sdk.utils.content;

import android.view.View;

import java.util.HashMap;

/**
 * View ids for the layouts read from the assets. Each (layout path, id name) pair gets one id the
 * first time it is registered and keeps it, so views are found with findViewById(getViewID(...)).
 */
public class R1 {

    private static final HashMap<String, Integer> IDS = new HashMap<String, Integer>();

    private static String key(String layout, String idName) {
        return layout + "#" + idName;
    }

    /** 返回该布局中该id名的id，第一次注册时生成 */
    public static synchronized int registerView(String layout, String idName) {
        Integer id = IDS.get(key(layout, idName));
        if (id == null) {
            id = View.generateViewId();
            IDS.put(key(layout, idName), id);
        }
        return id;
    }

    /** layoutPath如"sdk_res/layout/login.xml"；未注册时返回-1 */
    public static synchronized int getViewID(String layoutPath, String idName) {
        Integer id = IDS.get(key(layoutPath, idName));
        return id == null ? -1 : id;
    }

    /** layoutName如"order_coupon"，即sdk_res/layout/order_coupon.xml */
    public static int getID(String layoutName, String idName) {
        return getViewID("sdk_res/layout/" + layoutName + ".xml", idName);
    }
}
