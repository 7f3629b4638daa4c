/*
 * Turns CRLF-separated key=value lines into a map; null gives an empty map and a repeated key
 * keeps its last value.
 */
package com.tallevel.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class SplitString {

    public static Map<String, String> split(String str) {
        Map<String, String> params = new HashMap<String, String>();
        if (str != null) {
            String[] array = str.split("\r\n");
            String[] v;
            for (String s : array) {
                // Handled apart because the URL may hold '=': "ipaynow_url=p?a=1" keeps "p?a=1".
                if (s.startsWith("ipaynow_url=")) {
                    String newString = s.replace("ipaynow_url=", "");
                    params.put("ipaynow_url", newString);
                } else {
                    v = s.split("=");
                    // Skips "a=b=c" and also "k=", since split drops the trailing empty part.
                    if (v.length != 2) continue;
                    try {
                        params.put(v[0], v[1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return params;
    }
}
