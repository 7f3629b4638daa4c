/*
 * Shows a text tip that slides down from above the top edge, waits, then slides back out. The
 * caller adds the tip through a WindowManager. onAttachedToWindow then takes its window layout
 * params, moves it just above the screen and calls show. show animates the window's y from minus
 * the tip's height to mStartY over 300 ms and, on finishing, schedules dismiss after 2000 ms.
 * dismiss animates y back to minus the height, and delayDismiss restarts that countdown.
 */
package com.tallevel.sdk.view.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallevel.sdk.utils.ImageUtil;

public class FlowMessageTipView extends LinearLayout {
    private TextView tvMessage;
    private ImageView imgBtn;
    private WindowManager.LayoutParams wParams;
    private WindowManager manager;
    /**
     * Resting y of the shown tip, in pixels from the top of the screen.
     */
    private int mStartY = 96;
    /**
     * Created once and reused, so that removeCallbacks can cancel an earlier scheduled dismissal.
     */
    private Runnable action;
    private ValueAnimator valueAnimator;

    public FlowMessageTipView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Drawable bg = ImageUtil.getDrawableFromAssets(context, "sdk_res/drawable/ic_float_tip_bg.png");
        // setBackground exists only from API 16; older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > 15)
            setBackground(bg);
        else
            setBackgroundDrawable(bg);
        addViews();
        // 15dp above and below the content, while the message text keeps 20dp clear on its right.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
    }

    private void addViews() {
        tvMessage = new TextView(getContext());
        tvMessage.setTextColor(Color.WHITE);
        int paddingRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        tvMessage.setPadding(0, 0, paddingRight, 0);
        addView(tvMessage);
    }

    public void setTvMessage(CharSequence txt) {
        tvMessage.setText(txt);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    private void show() {
        // Starts from the height measured in onAttachedToWindow, so the tip begins fully hidden;
        // for example, a 60px tip moves from -60 to 96.
        valueAnimator = ValueAnimator.ofInt(-getMeasuredHeight(), mStartY);
        valueAnimator.setDuration(300);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The tip stays shown for two seconds after arriving, unless delayDismiss is
                // called again.
                delayDismiss(2000);
            }
        });
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                wParams.y = (int) animation.getAnimatedValue();
                manager.updateViewLayout(FlowMessageTipView.this, wParams);
            }
        });
        valueAnimator.start();
    }

    public void dismiss() {
        // Skipped while y is negative, that is, while the tip is still above the top edge. wParams
        // must already be set, which happens only on attachment through a WindowManager.
        if (wParams.y >= 0) {
            valueAnimator = ValueAnimator.ofInt(wParams.y, -getMeasuredHeight());
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    wParams.y = (int) animation.getAnimatedValue();
                    manager.updateViewLayout(FlowMessageTipView.this, wParams);
                }
            });
            valueAnimator.start();
        }
    }

    public void delayDismiss(int delayTime) {
        if (action == null) action = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
        // Removing any earlier post first means repeated calls push the dismissal later instead of
        // stacking several.
        removeCallbacks(action);
        postDelayed(action, delayTime);
    }

    public void showButton() {
        // The button image is added only once; later calls change nothing.
        if (imgBtn == null) {
            // 60dp by 20dp, placed after the message text.
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            imgBtn = new ImageView(getContext());
            Drawable bg = ImageUtil.getDrawableFromAssets(getContext(), "sdk_res/drawable/ic_float_btn.png");
            imgBtn.setImageDrawable(bg);
            addView(imgBtn, new ViewGroup.LayoutParams(width, height));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Only a view added through WindowManager has window layout params. It starts just above
        // the top edge before the slide-in, so it is measured first.
        if (layoutParams instanceof WindowManager.LayoutParams) {
            wParams = (WindowManager.LayoutParams) layoutParams;
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            wParams.y = -getMeasuredHeight();
            manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            manager.updateViewLayout(this, wParams);
            show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Once removed from the window manager, the slide is stopped (its end posts the dismissal)
        // and the pending dismissal dropped, since both update a window that is gone.
        if (valueAnimator != null) valueAnimator.cancel();
        removeCallbacks(action);
        super.onDetachedFromWindow();
    }
}
