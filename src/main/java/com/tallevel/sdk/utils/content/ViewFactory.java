/*
 * Builds Android views at runtime from parsed layout tags: createView resolves a View class by
 * name through the context's class loader, caches its constructor, creates an instance and hands
 * it to setupAttributes. setupAttributes walks the tag's attributes once. It applies view-level
 * settings directly and collects size, margins, padding, weight, gravity and RelativeLayout rules
 * into locals, then builds LayoutParams matching the parent's type and sets padding last. Small
 * helpers translate dimension strings, gravity names and drawable references, and drawables are
 * read from "sdk_res/" asset paths through ImageUtil. The context, its display metrics and one XML
 * pull parser are captured at construction and shared by every call, as are the constructor cache
 * and the argument array.
 */
package com.tallevel.sdk.utils.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallevel.sdk.utils.ImageUtil;
import com.tallevel.sdk.utils.ViewUtil;
import com.tallevel.sdk.view.ICustomView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds per-instance caches, so reusing one instance across createView calls avoids loading the
 * same class repeatedly.
 */
class ViewFactory {

    private Context mContext;

    /**
     * One-element argument array reused for every Context-only construction; createView fills slot
     * 0 with the context just before newInstance.
     */
    private final Object[] mConstructorArgs = new Object[1];

    /**
     * Parameter types looked up for ordinary views: a single Context, so a class without a public
     * Context-only constructor fails with NoSuchMethodException.
     */
    private final Class<?>[] mConstructorSignature = new Class[]{Context.class};

    /**
     * Constructor cache keyed by the tag name without the prefix, plus "ProgressBar:style" for the
     * styled ProgressBar constructor; the prefix therefore only matters the first time a name is
     * resolved.
     */
    private final HashMap<String, Constructor<? extends View>> mConstructorMap = new HashMap<String, Constructor<? extends View>>();

    ViewFactory(Context context) {
        mContext = context;
        // Display metrics are read once here and used by getDimensionValue for dp, dip and sp
        // conversion.
        dm = mContext.getResources().getDisplayMetrics();
        try {
            // A namespace-aware parser is created once and reused for every state-list drawable;
            // if the factory throws, the exception is swallowed and mXmlParser remains null.
            XmlPullParserFactory mXmlFactory = XmlPullParserFactory.newInstance();
            mXmlFactory.setNamespaceAware(true);
            mXmlParser = mXmlFactory.newPullParser();
        } catch (XmlPullParserException e) {
        }
        if (mContext == null) {
            throw new NullPointerException("ViewFactory : context is null");
        }
    }

    /**
     * Shared parser passed to ImageUtil.createStateListDrawable by createStateListDrawable.
     */
    private XmlPullParser mXmlParser;

    /**
     * Returns a new view of class prefix+name (or name when prefix is null) configured from attrs,
     * or null when the class cannot be found. Because setupAttributes runs inside the try, a
     * runtime failure while applying attributes, such as a NumberFormatException from a badly
     * written number, is also reported as an InflateException.
     */
    View createView(String layout, ViewGroup parent, String name, String prefix, AttributeSet attrs) {
        Constructor<? extends View> constructor = null;
        Class<? extends View> clazz = null;
        try {
            // A ProgressBar with a recognized style needs the three-argument constructor, because
            // the style is passed as defStyleAttr rather than through attrs.
            if (name.equals("ProgressBar")) {
                int style = getStyle(attrs);
                if (style != -1) {
                    // The styled constructor is cached apart from the plain one
                    String styledKey = name + ":style";
                    constructor = mConstructorMap.get(styledKey);
                    if (constructor == null) {
                        String className = prefix != null ? (prefix + name) : name;
                        ClassLoader classLoader = mContext.getClassLoader();
                        clazz = classLoader.loadClass(className).asSubclass(View.class);
                        constructor = clazz.getConstructor(new Class[]{Context.class, AttributeSet.class, int.class});
                        mConstructorMap.put(styledKey, constructor);
                    }
                    // attrs is passed as null, so only the style reaches the ProgressBar
                    // constructor; every other attribute is applied afterwards by setupAttributes.
                    View view = constructor.newInstance(mContext, null, style);
                    setupAttributes(layout, parent, view, attrs);
                    return view;
                }
            }

            // Other views, and a ProgressBar whose style is absent or unrecognized, use the cached
            // Context-only constructor.
            constructor = mConstructorMap.get(name);
            if (constructor == null) {
                String className = prefix != null ? (prefix + name) : name;
                ClassLoader classLoader = mContext.getClassLoader();
                clazz = classLoader.loadClass(className).asSubclass(View.class);
                constructor = clazz.getConstructor(mConstructorSignature);
                mConstructorMap.put(name, constructor);
            }
            mConstructorArgs[0] = mContext;
            View view = constructor.newInstance(mConstructorArgs);
            setupAttributes(layout, parent, view, attrs);
            return view;
        } catch (NoSuchMethodException e) {
            InflateException ie = new InflateException(attrs.getPositionDescription()
                    + ": Error inflating class " + (prefix != null ? (prefix + name) : name));
            ie.initCause(e);
            throw ie;
        } catch (ClassCastException e) {
            // If loaded class is not a View subclass
            InflateException ie = new InflateException(attrs.getPositionDescription()
                    + ": Class is not a View " + (prefix != null ? (prefix + name) : name));
            ie.initCause(e);
            throw ie;
        } catch (ClassNotFoundException e) {
            // An unknown class is only logged; no view is created.
            e.printStackTrace();
        } catch (Exception e) {
            // clazz is set only when the constructor was loaded during this call, so a failure
            // with an already cached constructor reports "<unknown>".
            InflateException ie = new InflateException(attrs.getPositionDescription()
                    + ": Error inflating class " + (clazz == null ? "<unknown>" : clazz.getName()));
            ie.initCause(e);
            throw ie;
        }
        // Reached only after a ClassNotFoundException.
        return null;
    }

    /**
     * Applies attrs to view in a single pass. Attributes are handled in document order, so later
     * ones override earlier ones: padding="4dp" followed by paddingTop="8dp" gives 8dp on top and
     * 4dp elsewhere, while the reverse order gives 4dp everywhere.
     */
    private void setupAttributes(String layout, ViewGroup parent, View view, AttributeSet attrs) {
        // Width and height default to match_parent when the tag does not set them.
        int layout_width = ViewGroup.LayoutParams.MATCH_PARENT;
        int layout_height = ViewGroup.LayoutParams.MATCH_PARENT;

        int padding_left = 0, padding_top = 0, padding_right = 0, padding_bottom = 0;
        int layout_margin_left = 0, layout_margin_top = 0, layout_margin_right = 0, layout_margin_bottom = 0;

        // For LinearLayout Params
        float weight = 0.0f;
        // Shared by layout_gravity under both LinearLayout and FrameLayout parents.
        int gravity = 0;

        // Pairs of {verb, subject} collected by setUpRelativeLayout and applied only when the
        // parent is a RelativeLayout.
        ArrayList<int[]> relativeLayoutRules = new ArrayList<int[]>();

        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String attName = attrs.getAttributeName(i);
            String attVal = attrs.getAttributeValue(i);

            // For an ICustomView, an attribute such as "app_color" is forwarded with its first
            // four characters removed, so the view receives "color"; such attributes skip all
            // built-in handling.
            if (view instanceof ICustomView && attName.startsWith("app_")) {
                ((ICustomView) view).setCustomAttributeSet(parent, attName.substring(4), attVal);
            } else {
                switch (attName) {
                    case "id":
                        // The id name with "@+id/" removed is registered under this layout name,
                        // and the returned int becomes the view id; setUpRelativeLayout looks
                        // anchors up under the same layout name.
                        int id = R1.registerView(layout, attVal.replace("@+id/", ""));
                        view.setId(id);
                        break;
                    case "visibility":
                        // Values other than these three names leave visibility unchanged.
                        switch (attVal) {
                            case "visible":
                                view.setVisibility(View.VISIBLE);
                                break;
                            case "invisible":
                                view.setVisibility(View.INVISIBLE);
                                break;
                            case "gone":
                                view.setVisibility(View.GONE);
                                break;
                        }
                        break;
                    case "layout_width":
                        switch (attVal) {
                            case "match_parent":
                            case "fill_parent":
                                layout_width = ViewGroup.LayoutParams.MATCH_PARENT;
                                break;
                            case "wrap_content":
                                layout_width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                break;
                            default:
                                // Any other value is parsed as a dimension; an unknown unit or a
                                // bare number yields 0.
                                layout_width = (int) getDimensionValue(attVal);
                                break;
                        }
                        break;
                    case "layout_height":
                        switch (attVal) {
                            case "match_parent":
                            case "fill_parent":
                                layout_height = ViewGroup.LayoutParams.MATCH_PARENT;
                                break;
                            case "wrap_content":
                                layout_height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                break;
                            default:
                                layout_height = (int) getDimensionValue(attVal);
                                break;
                        }
                        break;
                    case "padding":
                        int padding_all = (int) getDimensionValue(attVal);
                        padding_left = padding_top = padding_right = padding_bottom = padding_all;
                        break;
                    // Start and end are treated as left and right.
                    case "paddingStart":
                    case "paddingLeft":
                        padding_left = (int) getDimensionValue(attVal);
                        break;
                    case "paddingTop":
                        padding_top = (int) getDimensionValue(attVal);
                        break;
                    case "paddingEnd":
                    case "paddingRight":
                        padding_right = (int) getDimensionValue(attVal);
                        break;
                    case "paddingBottom":
                        padding_bottom = (int) getDimensionValue(attVal);
                        break;
                    case "layout_margin":
                        int margin_all = (int) getDimensionValue(attVal);
                        layout_margin_left = layout_margin_top = layout_margin_right = layout_margin_bottom = margin_all;
                        break;
                    case "layout_marginStart":
                    case "layout_marginLeft":
                        layout_margin_left = (int) getDimensionValue(attVal);
                        break;
                    case "layout_marginTop":
                        layout_margin_top = (int) getDimensionValue(attVal);
                        break;
                    case "layout_marginEnd":
                    case "layout_marginRight":
                        layout_margin_right = (int) getDimensionValue(attVal);
                        break;
                    case "layout_marginBottom":
                        layout_margin_bottom = (int) getDimensionValue(attVal);
                        break;
                    // A value starting with "#" is parsed as a color; otherwise it must be an
                    // @xml/ or @drawable/ reference, and a reference that resolves to null leaves
                    // the background unchanged.
                    case "background":
                        if (attVal.startsWith("#")) {
                            view.setBackgroundColor(Color.parseColor(attVal));
                        } else {
                            Drawable d = createDrawable(attVal);
                            if (d != null) {
                                // setBackground exists from API 16; older releases use
                                // setBackgroundDrawable.
                                if (Build.VERSION.SDK_INT >= 16) {
                                    view.setBackground(d);
                                } else {
                                    view.setBackgroundDrawable(d);
                                }
                            }
                        }
                        break;
                    case "clickable":
                        // Only the exact value "false" has an effect; any other value leaves
                        // clickability as the view class set it.
                        if (attVal.equals("false"))
                            view.setClickable(false);
                        break;
                    case "enable":
                        // Boolean.parseBoolean returns true only for "true", ignoring case, so any
                        // other value disables the view.
                        view.setEnabled(Boolean.parseBoolean(attVal));
                        break;
                    // Remaining attributes are tried against the view's own type first, then
                    // against the parent's type; the first handler that matches ends processing of
                    // the attribute, which is why a TextView's "gravity" never reaches the parent
                    // checks.
                    default:
                        // A LinearLayout's own orientation and gravity are handled here; unknown
                        // values are ignored but still consume the attribute.
                        if (view instanceof LinearLayout) {
                            if (attName.equals("orientation")) {
                                if (attVal.equals("vertical")) {
                                    ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
                                } else if (attVal.equals("horizontal")) {
                                    ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
                                }
                                break;
                            }
                            if (attName.equals("gravity")) {
                                int tempGravity = getGravity(attVal);
                                if (tempGravity != -1) {
                                    ((LinearLayout) view).setGravity(tempGravity);
                                }
                                break;
                            }
                        }

                        // TextView
                        if (view instanceof TextView && setUpTextView((TextView) view, attName, attVal)) {
                            break;
                        }

                        // ImageView
                        if (view instanceof ImageView && setUpImageView((ImageView) view, attName, attVal)) {
                            break;
                        }

                        // ScrollView
                        if (view instanceof ScrollView) {
                            switch (attName) {
                                case "scrollbars":
                                    switch (attVal) {
                                        case "none":
                                            view.setHorizontalScrollBarEnabled(false);
                                            view.setVerticalScrollBarEnabled(false);
                                            break;
                                        case "vertical":
                                            view.setVerticalScrollBarEnabled(true);
                                            break;
                                        case "horizontal":
                                            view.setHorizontalScrollBarEnabled(true);
                                            break;
                                    }
                                    // continue is needed because this sits inside the nested
                                    // switch, where break would only leave the inner switch and
                                    // fall into the parent checks; continue moves straight to the
                                    // next attribute. Other ScrollView attributes do fall through
                                    // to the parent checks.
                                    continue;
                            }
                        }

                        // LinearLayout Parent
                        if (parent instanceof LinearLayout) {
                            // Under a LinearLayout parent every remaining attribute stops here,
                            // whether or not it is layout_weight or layout_gravity.
                            if (attName.equals("layout_weight"))
                                weight = Float.parseFloat(attVal);
                            if (attName.equals("layout_gravity")) {
                                int tempGravity = getGravity(attVal);
                                if (tempGravity != -1) {
                                    gravity = tempGravity;
                                }
                            }
                            break;
                        }

                        //FrameLayout Parent
                        if (parent instanceof FrameLayout) {
                            if (attName.equals("layout_gravity"))
                                gravity = getGravity(attVal);
                            break;
                        }

                        // RelativeLayout Parent
                        if (parent instanceof RelativeLayout) {
                            // Attributes that are not relative-layout rules add nothing in
                            // setUpRelativeLayout.
                            setUpRelativeLayout(layout, relativeLayoutRules, attName, attVal);
                        }
                        break;
                }
            }
        }

        // The LayoutParams class must match the parent, since each parent reads its own subclass:
        // rules for RelativeLayout, weight and gravity for LinearLayout, gravity for FrameLayout.
        if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(layout_width, layout_height);
            llp.setMargins(layout_margin_left, layout_margin_top, layout_margin_right, layout_margin_bottom);
            for(int[] pair: relativeLayoutRules) {
                llp.addRule(pair[0], pair[1]);
            }
            view.setLayoutParams(llp);
        } else if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(layout_width, layout_height);
            llp.setMargins(layout_margin_left, layout_margin_top, layout_margin_right, layout_margin_bottom);
            llp.weight = weight;
            llp.gravity = gravity;
            view.setLayoutParams(llp);
        } else if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(layout_width, layout_height);
            flp.gravity = gravity;
            view.setLayoutParams(flp);
        } else {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(layout_width, layout_height);
            view.setLayoutParams(lp);
        }

        // Padding is applied once after the loop, so a combined "padding" and any side-specific
        // values settle into a single call.
        view.setPadding(padding_left, padding_top, padding_right, padding_bottom);
    }

    /**
     * Applies a TextView attribute and returns true whenever the name is one it handles, even if
     * the value changed nothing (for example an unknown gravity); false lets setupAttributes keep
     * looking.
     */
    private boolean setUpTextView(TextView view, String attName, String attVal) {
        switch (attName) {
            case "text":
                view.setText(attVal);
                return true;
            case "gravity":
                int tempGravity = getGravity(attVal);
                if (tempGravity != -1) {
                    view.setGravity(tempGravity);
                }
                return true;
            case "textSize":
                // getDimensionValue already converts to pixels, so the size is set in
                // COMPLEX_UNIT_PX; passing sp here would scale it twice. For example, "14sp" at a
                // scaled density of 2.0 becomes 28 px.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimensionValue(attVal));
                return true;
            case "textColor":
                // Color.parseColor throws IllegalArgumentException for a value it cannot parse,
                // which createView turns into an InflateException.
                view.setTextColor(Color.parseColor(attVal));
                return true;
            case "hint":
                view.setHint(attVal);
                return true;
            case "lines":
                // Integer.valueOf throws NumberFormatException for a non-integer value.
                view.setLines(Integer.valueOf(attVal));
                return true;
            // Left and right drawables get bounds from their intrinsic size passed through
            // ViewUtil.toDisplayPX and are set with setCompoundDrawables, which uses those bounds;
            // top and bottom use setCompoundDrawablesWithIntrinsicBounds instead. Each of these
            // calls sets all four sides, passing null for the other three.
            case "drawableLeft":
                Drawable drawableLeft = createDrawable(attVal);
                if (drawableLeft != null)
                    drawableLeft.setBounds(0, 0, (int) ViewUtil.toDisplayPX(drawableLeft.getIntrinsicWidth()), (int) ViewUtil.toDisplayPX(drawableLeft.getIntrinsicHeight()));
                view.setCompoundDrawables(drawableLeft,null,null,null);
                return true;
            case "drawableTop":
                Drawable drawableTop = createDrawable(attVal);
                view.setCompoundDrawablesWithIntrinsicBounds(null,drawableTop,null,null);
                return true;
            case "drawableRight":
                Drawable drawableRight = createDrawable(attVal);
                if (drawableRight != null)
                    drawableRight.setBounds(0, 0, (int) ViewUtil.toDisplayPX(drawableRight.getIntrinsicWidth()), (int) ViewUtil.toDisplayPX(drawableRight.getIntrinsicHeight()));
                view.setCompoundDrawables(null,null,drawableRight,null);
                return true;
            case "drawableBottom":
                Drawable drawableBottom = createDrawable(attVal);
                view.setCompoundDrawablesWithIntrinsicBounds(null,null,null,drawableBottom);
                return true;
            case "drawablePadding":
                view.setCompoundDrawablePadding((int) getDimensionValue(attVal));
                return true;
        }
        return false;
    }

    /**
     * Turns one RelativeLayout attribute into a {verb, subject} pair. A value that
     * Boolean.parseBoolean reads as true selects a parent-relative rule with subject 1; any other
     * value is treated as a reference to an anchor id.
     */
    private void setUpRelativeLayout(String layout, ArrayList<int[]> relativeLayoutRules, String attName, String attVal) {
        if (Boolean.parseBoolean(attVal) == true) { // True
            switch (attName) {
                case "layout_alignParentLeft":
                    relativeLayoutRules.add(new int[] {RelativeLayout.ALIGN_PARENT_LEFT, 1});
                    break;
                case "layout_alignParentTop":
                    relativeLayoutRules.add(new int[] {RelativeLayout.ALIGN_PARENT_TOP, 1});
                    break;
                case "layout_alignParentRight":
                    relativeLayoutRules.add(new int[] {RelativeLayout.ALIGN_PARENT_RIGHT, 1});
                    break;
                case "layout_alignParentBottom":
                    relativeLayoutRules.add(new int[] {RelativeLayout.ALIGN_PARENT_BOTTOM, 1});
                    break;
                case "layout_centerHorizontal":
                    relativeLayoutRules.add(new int[] {RelativeLayout.CENTER_HORIZONTAL, 1});
                    break;
                case "layout_centerVertical":
                    relativeLayoutRules.add(new int[] {RelativeLayout.CENTER_VERTICAL, 1});
                    break;
                case "layout_centerInParent":
                    relativeLayoutRules.add(new int[] {RelativeLayout.CENTER_IN_PARENT, 1});
                    break;
            }
        } else { // Anchor view id
            // Either "@+id/" or "@id/" is stripped; for example "@id/title" becomes "title", which
            // is looked up under the same layout name used when ids were registered.
            String contextId = attVal.contains("@+id/") ? "@+id/" : "@id/";
            int rval = R1.getViewID(layout, attVal.replace(contextId, ""));
            // A result of -1 adds no rule. A value of "false" also lands in this branch, where
            // none of the parent-alignment names match, so it adds nothing either.
            if (rval != -1) {
                switch (attName) {
                    case "layout_toLeftOf":
                        relativeLayoutRules.add(new int[] {RelativeLayout.LEFT_OF, rval});
                        break;
                    case "layout_toRightOf":
                        relativeLayoutRules.add(new int[] {RelativeLayout.RIGHT_OF, rval});
                        break;
                    case "layout_above":
                        relativeLayoutRules.add(new int[] {RelativeLayout.ABOVE, rval});
                        break;
                }
                if (attName.equals("layout_below")) {
                    relativeLayoutRules.add(new int[] {RelativeLayout.BELOW, rval});
                } else if (attName.equals("layout_alignBottom")) {
                    relativeLayoutRules.add(new int[] {RelativeLayout.ALIGN_BOTTOM, rval});
                } else if (attName.equals("layout_alignLeft")) {
                    relativeLayoutRules.add(new int[] {RelativeLayout.ALIGN_LEFT, rval});
                } else if (attName.equals("layout_alignRight")) {
                    relativeLayoutRules.add(new int[] {RelativeLayout.ALIGN_RIGHT, rval});
                }
                if (attName.equals("layout_alignTop")) {
                    relativeLayoutRules.add(new int[] {RelativeLayout.ALIGN_TOP, rval});
                }
            }
        }
    }

    /**
     * Returns true only for "src", which ends processing even when the drawable could not be
     * created. scaleType is applied but returns false, so setupAttributes still passes it on to
     * the ScrollView and parent checks.
     */
    private boolean setUpImageView(ImageView view, String attName, String attVal) {
        if (attName.equals("src")) {
            Drawable d = createDrawable(attVal);
            if (d != null) {
                view.setImageDrawable(d);
            }
        } else {
            if (attName.equals("scaleType")) {
                ImageView.ScaleType scaleType = null;
                switch (attVal) {
                    case "center":
                        scaleType = ImageView.ScaleType.CENTER;
                        break;
                    case "centerCrop":
                        scaleType = ImageView.ScaleType.CENTER_CROP;
                        break;
                    case "centerInside":
                        scaleType = ImageView.ScaleType.CENTER_INSIDE;
                        break;
                    case "fitCenter":
                        scaleType = ImageView.ScaleType.FIT_CENTER;
                        break;
                    case "fitEnd":
                        scaleType = ImageView.ScaleType.FIT_END;
                        break;
                    case "fitStart":
                        scaleType = ImageView.ScaleType.FIT_START;
                        break;
                    case "fitXY":
                        scaleType = ImageView.ScaleType.FIT_XY;
                        break;
                    case "matrix":
                        scaleType = ImageView.ScaleType.MATRIX;
                        break;
                }
                view.setScaleType(scaleType);
            }
            return false;
        }
        return true;
    }

    /**
     * Maps a single gravity name to a Gravity constant, or -1 when unknown. Combined values are
     * not split on "|": only the exact string "end|center" is accepted, so "center_vertical|left"
     * returns -1. Left and right map to START and END.
     */
    private int getGravity(String attVal) {
        int gravity = -1;
        switch (attVal) {
            case "center_vertical":
                gravity = Gravity.CENTER_VERTICAL;
                break;
            case "center_horizontal":
                gravity = Gravity.CENTER_HORIZONTAL;
                break;
            case "center":
                gravity = Gravity.CENTER;
                break;
            case "left":
            case "start":
                gravity = Gravity.START;
                break;
            case "top":
                gravity = Gravity.TOP;
                break;
            case "right":
            case "end":
                gravity = Gravity.END;
                break;
            case "bottom":
                gravity = Gravity.BOTTOM;
                break;
            case "end|center":
                gravity = Gravity.END | Gravity.CENTER;
                break;
        }
        return gravity;
    }

    /**
     * Converts a dimension string to pixels. Units are matched by substring, so order matters:
     * "dpx" must be checked before "dp" and "px", both of which it contains. The unit must follow
     * at least one character (indexOf > 0). A value with no known unit, such as "12", returns 0,
     * and a non-numeric prefix throws NumberFormatException.
     */
    private float getDimensionValue(String val) {
        if (val.indexOf("dpx") > 0) {
            String num = val.substring(0, val.indexOf("dpx"));
            float value = Float.parseFloat(num);
            // dpx values go through ViewUtil.toDisplayPX rather than the display metrics.
            return ViewUtil.toDisplayPX(value);
        } else if (val.indexOf("dp") > 0) {
            String num = val.substring(0, val.indexOf("dp"));
            float value = Float.parseFloat(num);
            // For example, "16dp" at a density of 2.0 gives 32.0.
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm);
        } else if (val.indexOf("dip") > 0) {
            String num = val.substring(0, val.indexOf("dip"));
            float value = Float.parseFloat(num);
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, dm);
        } else if (val.indexOf("sp") > 0) {
            String num = val.substring(0, val.indexOf("sp"));
            float value = Float.parseFloat(num);
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, dm);
        } else if (val.indexOf("px") > 0) {
            String num = val.substring(0, val.indexOf("px"));
            // px needs no conversion; "1.5px" returns 1.5, which callers truncate to 1 with their
            // int cast.
            return Float.parseFloat(num);
        }
        return 0;
    }

    /**
     * Set once in the constructor and read by getDimensionValue.
     */
    private DisplayMetrics dm = null;

    private Drawable createDrawable(String attVal) {
        Drawable d = null;
        if (attVal.startsWith("@xml/")) {
            String name = "sdk_res/xml/" + attVal.substring(5);
            d = createStateListDrawable(name);
        } else if (attVal.startsWith("@drawable/")) {
            String name = attVal.substring(10);
            if (!attVal.endsWith(".png"))
                name += ".png";
            name = "sdk_res/drawable/" + name;

            // A name containing ".9", such as "sdk_res/drawable/bg.9.png", is loaded as a
            // nine-patch.
            if (name.indexOf(".9") > 0) {
                d = ImageUtil.getNinePatchDrawableFromAssets(mContext, name);
            } else {
                d = ImageUtil.getDrawableFromAssets(mContext, name);
            }
        }
        return d;
    }

    /**
     * Uses the shared mXmlParser, so every state-list load reuses one parser instance.
     */
    private StateListDrawable createStateListDrawable(String name) {
        return ImageUtil.createStateListDrawable(mContext, mXmlParser, name);
    }

    /**
     * Returns the android.R.attr id for the first "style" attribute naming one of the three
     * progress bar theme attributes, or -1. A style with any other value is skipped and the scan
     * continues, so createView then falls back to the Context-only constructor.
     */
    private int getStyle(AttributeSet attrs) {
        int count = attrs.getAttributeCount();
        for (int i = 0; i < count; i++) {
            String attName = attrs.getAttributeName(i);
            String attVal = attrs.getAttributeValue(i);

            if (attName.equals("style")) {
                if (attVal.equals("?android:attr/progressBarStyleHorizontal"))
                    return android.R.attr.progressBarStyleHorizontal;
                else if (attVal.equals("?android:attr/progressBarStyle"))
                    return android.R.attr.progressBarStyle;
                else if (attVal.equals("?android:attr/progressBarStyleInverse"))
                    return android.R.attr.progressBarStyleInverse;
            }
        }
        return -1;
    }
}
