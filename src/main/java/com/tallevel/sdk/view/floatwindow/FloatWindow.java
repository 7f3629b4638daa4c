/*
 * Hosts the float bar and a top message tip as separate panel windows attached to the given
 * activity's window, added through that activity's WindowManager. addFloatBarWindow must run
 * first: it creates the bar, adds its window and, once the bar is added, hands it to a
 * FlowTouchListener that positions and drags it. Button taps from the bar come back through the
 * FloatWindowClickListener methods, which forward to the host's OnFloatButtonClickListener and
 * then ask the touch listener to close the bar. The WindowManager is stored in the bar's tag,
 * where FlowTouchListener and onDestroy read it.
 */
package com.tallevel.sdk.view.floatwindow;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class FloatWindow implements View.OnLayoutChangeListener, FloatWindowClickListener {
    protected Activity activity;
    private final WindowManager windowManager;
    private FloatBarLayout barLayout;
    private FlowMessageTipView tipView;
    private FlowTouchListener touchListener;
    /**
     * Remembered so that a bar created later starts with the last requested visibility.
     */
    private boolean visibility = true;
    protected OnFloatButtonClickListener listener;

    public FloatWindow(Activity activity) {
        this.activity = activity;
        this.windowManager = activity.getWindowManager();
    }

    private void addWindowView(View view, WindowManager.LayoutParams params) {
        // Panel windows attach to the activity's window, so a view is added only after the decor
        // view has a window token; otherwise it stays unattached and an error is logged.
        if (view != null && activity != null && activity.getWindow()
                .getDecorView().getWindowToken() != null) {
            windowManager.addView(view, params);
        } else {
            Log.e("FloatWindow init", "windowToken == null");
        }
    }

    protected void addFloatBarWindow() {
        if (barLayout == null) {
            barLayout = new FloatBarLayout(activity);
            barLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
        // Re-adding an existing bar first removes its current window, so calling this again
        // replaces the window instead of adding the same view twice.
        if (barLayout.getParent() != null) {
            ViewGroup.LayoutParams layoutParams = barLayout.getLayoutParams();
            if (layoutParams instanceof WindowManager.LayoutParams) {
                windowManager.removeViewImmediate(barLayout);
            }
        }
        addWindowView(barLayout, createBarLayoutParams());
        barLayout.addOnLayoutChangeListener(this);
        barLayout.setOnFloatButtonClick(this);
        // FlowTouchListener, created just below, reads the WindowManager from this tag.
        barLayout.setTag(windowManager);
        // A bar that was not added has no window layout params for FlowTouchListener to place.
        if (barLayout.getParent() == null) return;
        touchListener = new FlowTouchListener(barLayout);
        barLayout.getRotateIconLayout().setOnTouchListener(touchListener);
    }

    protected FlowMessageTipView addTopMessageView(String msg) {
        if (tipView == null) {
            tipView = new FlowMessageTipView(activity);
        }
        tipView.setTvMessage(msg);

        // A tip already on screen is removed and added again, which reattaches it and restarts its
        // slide-in with the new message.
        if (tipView.getParent() != null) {
            ViewGroup.LayoutParams layoutParams = tipView.getLayoutParams();
            if (layoutParams instanceof WindowManager.LayoutParams) {
                windowManager.removeViewImmediate(tipView);
            }
        }
        // The tip is full-width and pinned to the top; once attached, FlowMessageTipView's own
        // animation drives its vertical position.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                , PixelFormat.TRANSPARENT);
        params.gravity = Gravity.TOP;
        // Replaces the TRANSPARENT format passed to the constructor with a 32-bit format that
        // carries alpha.
        params.format = PixelFormat.RGBA_8888;
        addWindowView(tipView, params);
        return tipView;
    }

    // 悬浮条窗口参数：依附于应用窗口的面板，不获取焦点，可超出屏幕边界
    private WindowManager.LayoutParams createBarLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                , PixelFormat.TRANSPARENT);
        // Top-left gravity makes params.x and params.y offsets from the top-left corner, which
        // FlowTouchListener sets directly.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.format = PixelFormat.RGBA_8888;
        return params;
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Keeps the window the same size as the bar after each layout by copying the bar's right
        // and bottom edges into the window's width and height, so the window follows the row as
        // buttons are shown, hidden or reordered.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) barLayout.getLayoutParams();
        layoutParams.width = right;
        layoutParams.height = bottom;
        barLayout.setLayoutParams(layoutParams);
    }


    /**
     * Requires addFloatBarWindow to have run, since the tag comes from it. Only views that were
     * added to the window manager are removed.
     */
    public void onDestroy() {
        WindowManager windowManager = (WindowManager) barLayout.getTag();
        if (barLayout.getParent() != null) windowManager.removeViewImmediate(barLayout);
        if (tipView != null && tipView.getParent() != null) windowManager.removeViewImmediate(tipView);
        if (touchListener != null) touchListener.onDestroy();
    }

    @Override
    public void onUserCenterClick() {
        if (listener != null) {
            listener.onUserCenterClick();
            // After the host handles the tap, the bar is shrunk through the touch listener's
            // animator; the touch listener exists only if the bar was actually added.
            touchListener.closeWindow();
        }
    }

    @Override
    public void onChangedAccountClick() {
        if (listener != null) {
            listener.onChangedAccountClick();
            touchListener.closeWindow();
        }
    }

    @Override
    public void onWelfareClick() {
        if (listener != null) {
            listener.onWelfareClick();
            touchListener.closeWindow();
        }
    }

    @Override
    public boolean floatIsIdle() {
        // Every bar button checks this before forwarding a tap.
        return touchListener.floatIsIdle();
    }

    public void setFloatClickListener(OnFloatButtonClickListener listener) {
        this.listener = listener;
    }

    public void showWelfareButton(boolean isShow) {
       if (barLayout != null) barLayout.showWelfareButton(isShow);
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
        // Applied now if the bar exists; otherwise addFloatBarWindow applies it when it creates
        // the bar.
        if (barLayout != null) barLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }
}
