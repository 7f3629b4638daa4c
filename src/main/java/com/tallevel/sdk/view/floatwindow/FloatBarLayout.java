/*
 * Builds the horizontal float bar: a logo frame holding the float icon with a hidden rotate image
 * over it, followed by a row of three image buttons (welfare, user center, account change), all
 * sized in dp from the display metrics. Button taps go to the FloatWindowClickListener given to
 * setOnFloatButtonClick, and only while it reports the float idle. reverseLayout flips the button
 * order, their margins and the logo's side so the bar can sit against either screen edge.
 * getContentWidth sums the laid-out width of the visible buttons and their margins.
 */
package com.tallevel.sdk.view.floatwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallevel.sdk.utils.ImageUtil;
import com.tallevel.sdk.utils.ViewUtil;

class FloatBarLayout extends LinearLayout {
    private final int iconMargin;//控制子view之间的间隔
    private ImageView mFlowIcon;
    private int mContentWidth;
    /**
     * False while the logo frame is the bar's first child; each reverseLayout call toggles it.
     */
    private boolean fromRight;
    private LinearLayout linearContent;
    private FrameLayout rotateIconLayout;
    private FloatWindowClickListener floatButtonClickListener;
    private int logoWidth;

    FloatBarLayout(Context context) {
        super(context);
        // 15dp in pixels, used both as the gap between buttons and as the row's initial left
        // padding.
        iconMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        setId(51);
        setGravity(Gravity.CENTER_VERTICAL);
        init();
        // Runs after init because linearContent exists only once createContentLayout has run; this
        // leaves iconMargin between the logo and the first button.
        linearContent.setPadding(iconMargin, 0, 0, 0);
    }

    private void init() {
        fromRight = false;
        // Order matters: the logo frame is added first, so in the default state it sits left of
        // the button row.
        createLogoLayout();
        createContentLayout();
        setBackShape();
    }

    private void setBackShape() {
        int radius2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21, getResources().getDisplayMetrics());
        int radius1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
        // 7dp of padding on every side around the logo and the button row.
        setPadding(padding, padding, padding, padding);
        // Outer radii come in pairs per corner, clockwise from top-left: top-left and bottom-right
        // get 5dp, top-right and bottom-left get 21dp. The alpha of 0 makes the black fill fully
        // transparent, so the shape draws nothing visible.
        ShapeDrawable drawable2 = new ShapeDrawable(new RoundRectShape(new float[]{radius1, radius1, radius2, radius2,
                  radius1, radius1, radius2, radius2}, null, null));
        drawable2.setAlpha(0);
        drawable2.getPaint().setColor(Color.parseColor("#000000"));
        ViewUtil.setBackground(this, drawable2);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void createLogoLayout() {
        // The frame holds the 42dp logo and, centred over it, the larger 51dp rotate image, which
        // starts hidden.
        int logoWidthHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
        int rotateLogoWidthHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 51, getResources().getDisplayMetrics());
        rotateIconLayout = new FrameLayout(getContext());
        rotateIconLayout.setId(FR.iconLayout);
        mFlowIcon = new ImageView(getContext());
        mFlowIcon.setImageDrawable(ImageUtil.getDrawableFromAssets(getContext(), "sdk_res/drawable/logo_float.png"));
        ImageView imgIconRotate = new ImageView(getContext());
        imgIconRotate.setId(FR.rotateImage);
        imgIconRotate.setVisibility(GONE);
        imgIconRotate.setImageDrawable(ImageUtil.getDrawableFromAssets(getContext(), "sdk_res/drawable/ic_float_rotate.png"));
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(logoWidthHeight, logoWidthHeight);
        lp1.gravity = Gravity.CENTER;
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(rotateLogoWidthHeight, rotateLogoWidthHeight);
        lp2.gravity = Gravity.CENTER;
        rotateIconLayout.addView(mFlowIcon, lp1);
        rotateIconLayout.addView(imgIconRotate, lp2);
        addView(rotateIconLayout);
    }

    private void createContentLayout() {
        int btnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
        int btnHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        linearContent = new LinearLayout(getContext());
        linearContent.setId(FR.linearContent);
        ImageView imageView1 = new ImageView(getContext());
        imageView1.setVisibility(GONE);
        imageView1.setId(FR.welfareButton);
        imageView1.setImageDrawable(ImageUtil.getDrawableFromAssets(getContext(), "sdk_res/drawable/ic_float_welfare.png"));
        // Taps are dropped when no listener is set or the listener reports the float is not idle.
        OnClickListener onWelfareClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatButtonClickListener != null && floatButtonClickListener.floatIsIdle())
                    floatButtonClickListener.onWelfareClick();
            }
        };
        // Each button keeps its click listener in its tag, which reverseLayout reads back after
        // moving the view.
        imageView1.setTag(onWelfareClick);
        imageView1.setOnClickListener(onWelfareClick);
        // Buttons are 35dp wide and 40dp tall, with iconMargin on their right.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(btnWidth, btnHeight);
        lp.rightMargin = iconMargin;
        linearContent.addView(imageView1, lp);

        ImageView imageView2 = new ImageView(getContext());
        imageView2.setImageDrawable(ImageUtil.getDrawableFromAssets(getContext(), "sdk_res/drawable/ic_float_u.png"));
        // This reuses the welfare button's LayoutParams object rather than a new one, so the two
        // views share one size and one set of margins.
        lp = (LinearLayout.LayoutParams) imageView1.getLayoutParams();
        lp.rightMargin = iconMargin;
        linearContent.addView(imageView2, lp);
        OnClickListener onUserClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatButtonClickListener != null && floatButtonClickListener.floatIsIdle())
                    floatButtonClickListener.onUserCenterClick();
            }
        };
        imageView2.setTag(onUserClick);
        imageView2.setOnClickListener(onUserClick);

        ImageView imageView3 = new ImageView(getContext());
        imageView3.setImageDrawable(ImageUtil.getDrawableFromAssets(getContext(), "sdk_res/drawable/ic_float_change.png"));
        OnClickListener onChangedAccountClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatButtonClickListener != null && floatButtonClickListener.floatIsIdle())
                    floatButtonClickListener.onChangedAccountClick();
            }
        };
        imageView3.setTag(onChangedAccountClick);
        imageView3.setOnClickListener(onChangedAccountClick);
        // The LinearLayout converts these plain ViewGroup.LayoutParams into its own margin-capable
        // params, which is why refreshWidth and reverseLayout can cast every child's params to
        // MarginLayoutParams.
        linearContent.addView(imageView3, new ViewGroup.LayoutParams(btnWidth, btnHeight));
        addView(linearContent);
    }


    public View getRotateIconLayout() {
        return rotateIconLayout;
    }

    /**
     * Mirrors the bar for the opposite edge. Each pass takes the current last button and reinserts
     * it at the next front slot, so [A, B, C] becomes [C, A, B], then [C, B, A], and the last pass
     * leaves [C, B, A]. The button that ends up first gets no left margin. When the bar faces
     * right, every button gets iconMargin on its right; otherwise the others get it on their left.
     */
    public void reverseLayout() {
        fromRight = !fromRight;
        int childCount = linearContent.getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View views = linearContent.getChildAt(childCount - 1);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) views.getLayoutParams();
            if (i == childCount - 1) {//第一个元素
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = fromRight ? iconMargin : 0;
            } else {
                layoutParams.leftMargin = fromRight ? 0 : iconMargin;
                layoutParams.rightMargin = fromRight ? iconMargin : 0;
            }
            linearContent.removeView(views);
            linearContent.addView(views, childCount - 1 - i);
            // Reattaches the listener stored in the tag when the button was created.
            views.setOnClickListener((OnClickListener) views.getTag());
        }
        removeView(getRotateIconLayout());
        // The logo frame goes to the end of the bar when it faces right and back to the front
        // otherwise.
        addView(getRotateIconLayout(), fromRight ? getChildCount() : 0);
        // Clears the row's horizontal padding in both directions, which removes the left padding
        // the constructor set.
        linearContent.setPadding(fromRight ? 0 : 0, 0, fromRight ? 0 : 0, 0);
    }

    public boolean isAtRight() {
        return fromRight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        logoWidth = mFlowIcon.getMeasuredWidth();
    }

    /**
     * Sums the width plus left and right margins of every non-GONE button, then adds the row's
     * horizontal padding. Widths come from the last layout, so before the first layout pass each
     * button counts as 0. Example at density 1 with the welfare button hidden: 35 + 15 for the
     * user button, plus 35 + 0 for the account button, plus 15 left padding, gives 100.
     */
    private int refreshWidth() {
        int width = 0;
        int childCount = linearContent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = linearContent.getChildAt(i);
            if (childAt.getVisibility() != GONE) {
                ViewGroup.MarginLayoutParams layoutParams
                        = (ViewGroup.MarginLayoutParams) childAt.getLayoutParams();
                width += layoutParams.leftMargin + layoutParams.rightMargin;
                width += childAt.getWidth();
            }
        }
        width += linearContent.getPaddingLeft() + linearContent.getPaddingRight();
        return width;
    }


    ImageView getFlowIcon() {
        return mFlowIcon;
    }

    public int getContentWidth() {
        // Recomputed on every call, so it follows visibility changes and reversals.
        mContentWidth = refreshWidth();
        return mContentWidth;
    }

    public int getIconMargin() {
        return iconMargin;
    }

    public int getLogoWidth() {
        // This is the whole icon frame's width from the last layout, not the measured logo image.
        return getRotateIconLayout().getWidth();
    }

    public void setOnFloatButtonClick(FloatWindowClickListener listener) {
        floatButtonClickListener = listener;
    }

    public void showWelfareButton(boolean isShow) {
        // The welfare button is the only button hidden at creation; showing it widens the row, and
        // getContentWidth then includes it.
        findViewById(FR.welfareButton)
                .setVisibility(isShow ? VISIBLE : GONE);
    }
}
