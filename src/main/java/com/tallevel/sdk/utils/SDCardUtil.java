/*
 * Builds paths on external storage: the storage root's absolute path, and a fixed tallevel
 * directory under it.
 */
package com.tallevel.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 外置存储路径。两个get方法不依赖context，可在initContext之前（如静态字段初始化时）调用。
 */
public class SDCardUtil {

    private static Context context;

    public static void initContext(Context context) {
        SDCardUtil.context = context.getApplicationContext();
    }

    /** 外置存储根目录 */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** 本公司应用在外置存储上的目录 */
    public static String getCompanyAppRoot() {
        // Joined with the platform separator, so a root R gives R/tallevel on Android; the
        // directory is only named here, never created.
        return getSDCardPath() + File.separator + "tallevel";
    }
}
