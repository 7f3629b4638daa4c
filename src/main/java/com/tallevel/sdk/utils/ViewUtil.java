/*
 * Scales sizes drawn for a 720x1280 design to the real screen, formats dates and prices for
 * display, and wraps a few View and WebView calls that differ by API level. The scale lives in the
 * static mScale. init sets it from the current display and orientation, and toDisplayPX(float)
 * multiplies by whatever value was stored last, which is 1 until init has run.
 */
package com.tallevel.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class ViewUtil {
    private static final int DESIGN_SCREEN_WIDTH = 720;
    private static final int DESIGN_SCREEN_HEIGHT = 1280;
    /**
     * 实际屏幕与设计稿尺寸的缩放比例
     */
    public static float mScale = 1f;

    /**
     * 根据当前屏幕尺寸初始化缩放比例
     */
    public static void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int designScreenWidth;
        int designScreenHeight;
        //如果是横屏，宽度和高度需要交换
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Swapping matches the design's long side to the screen's long side in landscape.
            designScreenWidth = DESIGN_SCREEN_HEIGHT;
            designScreenHeight = DESIGN_SCREEN_WIDTH;
        } else {
            designScreenWidth = DESIGN_SCREEN_WIDTH;
            designScreenHeight = DESIGN_SCREEN_HEIGHT;
        }
        float widthScale = dm.widthPixels * 1f / designScreenWidth;
        float heightScale = dm.heightPixels * 1f / designScreenHeight;
        // The smaller ratio keeps the scaled design inside both screen edges: 1080x2340 portrait
        // gives 1.5 and about 1.83, so 1.5 is used.
        mScale = Math.min(widthScale, heightScale);
    }

    /**
     * 将设计稿的像素转化为实际像素
     */
    public static float toDisplayPX(Context context, float designPX) {
        // Recomputing on each call picks up orientation changes, and it also overwrites mScale for
        // later toDisplayPX(float) calls.
        init(context);
        return toDisplayPX(designPX);
    }

    /**
     * 将设计稿的像素转化为实际像素
     */
    public static float toDisplayPX(float designPX) {
        return mScale * designPX;
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View v, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 将layer type设为LAYER_TYPE_SOFTWARE，里面参数传null就好，传其他的不生效
     */
    public static void setLayerType(View v, int layerType, Paint paint) {
        if (Build.VERSION.SDK_INT >= 11) {
            v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public static void clearView(WebView v) {
        // Above API 18 only the about:blank load below empties the page.
        if (Build.VERSION.SDK_INT <= 18) {
            v.clearView();
        }
        v.loadUrl("about:blank");
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDate(long time) {
        // A new formatter per call avoids sharing a SimpleDateFormat across threads; time is epoch
        // milliseconds, shown in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(time);
    }

    /**
     * 格式化小数-0.#
     */
    public static String formatDiscount(Double d) {
        // Up to one decimal with a trailing zero dropped: 8.0 gives "8", 8.5 gives "8.5", and 8.25
        // gives "8.2" because DecimalFormat rounds half-even.
        DecimalFormat df = new DecimalFormat("#0.#");
        return df.format(d);
    }

    /**
     * 格式化小数-0.00
     */
    public static String formatPrice(String s) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String s1;
        try {
            double d = Double.parseDouble(s);
            s1 = df.format(d);
        } catch (Exception e) {
            e.printStackTrace();
            // Null or non-numeric text falls back to "0.00" instead of throwing.
            s1 = "0.00";
        }
        return s1;
    }

    /**
     * 格式化小数-0.00
     */
    public static String formatPrice(Double d) {
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(d);
    }

    /**
     * 格式化小数-0.00
     */
    public static String formatPrice(int i) {
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(i);
    }
    
    /**
     * 格式化小数-0
     */
    public static String formatPriceInt(String s) {
        DecimalFormat df = new DecimalFormat("#0");
        String s1;
        try {
            double d = Double.parseDouble(s);
            // Rounds half-even to a whole number: "2.5" gives "2" and "3.5" gives "4"; bad input
            // gives "0".
            s1 = df.format(d);
        } catch (Exception e) {
            e.printStackTrace();
            s1 = "0";
        }
        return s1;
    }

    /**
     * 获取屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

}
