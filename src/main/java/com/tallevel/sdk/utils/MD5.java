/*
 * Hashing is delegated to StringUtil.md5, and this class adds nothing else.
 */
package com.tallevel.sdk.utils;

public class MD5 {

    /** 32位小写MD5（UTF-8） */
    public static String getMD5(String text) {
        return StringUtil.md5(text);
    }
}
