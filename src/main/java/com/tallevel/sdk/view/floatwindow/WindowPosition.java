/*
 * Computes pixel positions for a floating bar shown over an Activity, using the visible display
 * frame, screen size and the bar's logo size, padding and icon margin. It gives the bar's start
 * point and right and bottom limits. It also gives two edge positions where most of the logo is
 * pushed off screen. Callers store the bar's current x, y and side here, and the isStick checks
 * compare that stored x against the screen edges.
 */
package com.tallevel.sdk.view.floatwindow;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;

import com.tallevel.sdk.utils.ViewUtil;

/**
 * 浮动窗口的的位置
 */

class WindowPosition {

    private final Activity activity;
    private FloatBarLayout barLayout;
    private float currentX;
    private float currentY;
    private boolean isAtRight;
    /**
     * Cached right limit; zero means not yet computed, so getEndX keeps the first nonzero result
     * it works out.
     */
    private int endX;

    WindowPosition(FloatBarLayout barLayout) {
        // The bar's context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) barLayout.getContext();
        this.barLayout = barLayout;
    }

    int getStartY() {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The bar starts 60dp below the visible frame top; density 3 and frame.top 72 give
        // 72 + 180 = 252.
        int defaultY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, activity.getResources().getDisplayMetrics());
        return frame.top + defaultY;
    }

    int getStartX() {
        // Two thirds of the icon margin, rounded down by integer division; a margin of 30 gives
        // 20.
        return barLayout.getIconMargin() * 2 / 3;
    }

    int getEndX() {
        if (endX == 0)
            endX = getScreenWidth() - getStartX() - barLayout.getLogoWidth() - barLayout.getPaddingRight() - barLayout.getPaddingLeft();
        return endX;
    }

    int getEndY() {
        return ViewUtil.getScreenHeight(activity) - getStartX() - barLayout.getLogoWidth() - barLayout.getPaddingTop();
    }

    float getCurrentX() {
        return currentX;
    }

    public float getCurrentY() {
        return currentY;
    }

    void setCurrentX(float currentX) {
        this.currentX = currentX;
    }

    void setCurrentY(float currentY) {
        this.currentY = currentY;
    }

    void setIsAtRight(boolean isAtRight) {
        this.isAtRight = isAtRight;
    }

    int getStickRightX() {
        // Mirrors the left side: width 1080 and a 90px logo give 1050, leaving one third visible.
        return getScreenWidth() - barLayout.getLogoWidth() - getStickLeftX();
    }

    int getStickLeftX() {
        // Negative so two thirds of the logo sits off the left edge; a 90px logo gives -60.
        return -barLayout.getLogoWidth() * 2 / 3;
    }

    boolean getIsAtRight() {
        return isAtRight;
    }

    boolean isStickLeft() {
        // Any negative stored x counts as stuck to the left, not only the exact getStickLeftX
        // value.
        return currentX < 0;
    }


    boolean isStickRight() {
        // True once the logo's right edge, current x plus logo width, passes the screen width.
        return getCurrentX() + barLayout.getLogoWidth() > getScreenWidth();
    }

    int getScreenWidth() {
        return ViewUtil.getScreenWidth(barLayout.getContext());
    }

}
