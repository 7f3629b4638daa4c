/*
 * Builds Drawables from APK assets and from code. Bitmaps from decodeAsset become plain or
 * nine-patch drawables. createStateListDrawable parses a selector XML and loads each item's image
 * through those same helpers. The shape methods build GradientDrawables and read no files. Asset
 * streams are closed through close, and read or parse failures are printed, giving null or a
 * partial drawable rather than an exception.
 */
package com.tallevel.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Drawables read from the assets under sdk_res/, and plain rounded shapes.
 */
public class ImageUtil {

    /** 读取assets中的图片，fullPath如"sdk_res/drawable/icon.png"；读取失败返回null */
    public static Drawable getDrawableFromAssets(Context context, String fullPath) {
        Bitmap bitmap = decodeAsset(context, fullPath);
        // decodeAsset gives null for a missing asset or undecodable data, and either case gives a
        // null Drawable here.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    /** name为sdk_res/drawable/下的文件名，如"ic_tick.png" */
    public static Drawable getDrawable(Context context, String name) {
        // Example: "ic_tick.png" reads "sdk_res/drawable/ic_tick.png".
        return getDrawableFromAssets(context, "sdk_res/drawable/" + name);
    }

    /** 带有9-patch块的图片返回NinePatchDrawable，否则为普通BitmapDrawable */
    public static Drawable getNinePatchDrawableFromAssets(Context context, String fullPath) {
        Bitmap bitmap = decodeAsset(context, fullPath);
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        // The chunk exists only when the decoded PNG carries nine-patch data. Without it, or if
        // isNinePatchChunk rejects it, the image is returned as a plain bitmap that scales
        // uniformly.
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            // The empty Rect gives zero padding, and null leaves the source name unset.
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Reads a &lt;selector&gt; from the assets. Each &lt;item&gt; gives android:drawable="@drawable/name"
     * and any of state_pressed, state_checked, state_selected, state_focused, state_enabled.
     */
    public static StateListDrawable createStateListDrawable(Context context, XmlPullParser parser, String assetPath) {
        StateListDrawable sld = new StateListDrawable();
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            // The caller supplies the parser, and setInput resets it onto this file, so one parser
            // can serve several calls in turn.
            parser.setInput(in, "UTF-8");
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                // Only start tags named item are handled. The selector root, end tags and text are
                // skipped, so nesting depth does not matter.
                if (type != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                    continue;
                }
                ArrayList<Integer> states = new ArrayList<Integer>();
                Drawable d = null;
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    // Names are compared without a prefix, so the parser must have namespace
                    // processing on; otherwise getAttributeName returns "android:drawable" and
                    // nothing matches.
                    String name = parser.getAttributeName(i);
                    String value = parser.getAttributeValue(i);
                    if (name.equals("drawable")) {
                        // Example: "@drawable/btn_bg" becomes "sdk_res/drawable/btn_bg.png", and
                        // "@drawable/btn.9" becomes "sdk_res/drawable/btn.9.png".
                        String file = "sdk_res/drawable/" + value.replace("@drawable/", "");
                        if (!file.endsWith(".png")) {
                            file += ".png";
                        }
                        // A ".9" in the path picks the nine-patch loader, which itself falls back
                        // to a plain bitmap when no chunk is present.
                        d = file.indexOf(".9") > 0 ? getNinePatchDrawableFromAssets(context, file)
                                : getDrawableFromAssets(context, file);
                        continue;
                    }
                    int state = getState(name);
                    if (state != 0) {
                        // A true value adds the state id and false adds its negative, which
                        // StateListDrawable reads as "this state must be off". Example:
                        // state_pressed="false" adds -android.R.attr.state_pressed. Names that
                        // getState does not know return 0 and are left out.
                        states.add(Boolean.parseBoolean(value) ? state : -state);
                    }
                }
                // An item without state attributes gets an empty set, which matches every state.
                // StateListDrawable picks the first matching item, so such an item must come last
                // in the XML.
                int[] stateSet = new int[states.size()];
                for (int i = 0; i < stateSet.length; i++) {
                    stateSet[i] = states.get(i);
                }
                // An item whose image failed to load is dropped without notice, so the result may
                // hold fewer states than the XML lists.
                if (d != null) {
                    sld.addState(stateSet, d);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
        // Returned even after an exception, holding whatever items were added before the failure.
        return sld;
    }

    /** 圆角矩形，填充颜色 */
    public static Drawable getRecShpDrawable(int radius, int color) {
        GradientDrawable d = new GradientDrawable();
        // radius and strokeWidth are pixel values.
        d.setCornerRadius(radius);
        d.setColor(color);
        return d;
    }

    /** 圆角矩形边框，strokeWidth为线宽(px)，内部透明 */
    public static Drawable getRecShpDrawable(int radius, int color, int strokeWidth) {
        GradientDrawable d = new GradientDrawable();
        d.setCornerRadius(radius);
        // The transparent fill leaves only the outline visible.
        d.setColor(Color.TRANSPARENT);
        d.setStroke(strokeWidth, color);
        return d;
    }

    /** 只有上方两个角为圆角的矩形 */
    public static Drawable getTopRecShpDrawable(int radius, int color) {
        GradientDrawable d = new GradientDrawable();
        // The array holds x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners in that order. The first four values round the top corners and the
        // zeros keep the bottom corners square.
        d.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        d.setColor(color);
        return d;
    }

    /**
     * 0 marks an unknown name, since no framework attribute id is 0, which lets
     * createStateListDrawable skip it.
     */
    private static int getState(String name) {
        switch (name) {
            case "state_pressed":
                return android.R.attr.state_pressed;
            case "state_checked":
                return android.R.attr.state_checked;
            case "state_selected":
                return android.R.attr.state_selected;
            case "state_focused":
                return android.R.attr.state_focused;
            case "state_enabled":
                return android.R.attr.state_enabled;
        }
        return 0;
    }

    private static Bitmap decodeAsset(Context context, String fullPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fullPath);
            // decodeStream reads the whole image before it returns, so closing the stream in
            // finally does not affect the bitmap.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Close errors are ignored, so cleanup never replaces the caller's result or exception.
     */
    private static void close(InputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (Exception e) {
        }
    }
}
