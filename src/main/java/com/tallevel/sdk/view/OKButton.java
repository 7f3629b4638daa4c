/*
 * A login-style button whose init sets fixed white 18sp text, a 44dp height and a background
 * chosen by state from asset images; it starts disabled, so callers must enable it.
 * setCustomAttributeSet ignores every key.
 */
package com.tallevel.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;

import com.tallevel.sdk.utils.ImageUtil;

public class OKButton extends Button implements ICustomView {

	public OKButton(Context context) {
		super(context);
		init();
	}

	public OKButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@Override
	public void setCustomAttributeSet(ViewGroup parent, String key, String value) {

	}

	private void init() {
		setText("登录");
		setTextColor(Color.WHITE);
		setTextSize(18f);
		setGravity(Gravity.CENTER);
		setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics()));
		setStateDrawable();
		// The button begins disabled, so the gray background shows until a caller enables it.
		setEnabled(false);
	}

	/**
	 * StateListDrawable uses the first entry whose states match: pressed comes before enabled,
	 * disabled gets the gray image, and the empty set at the end matches any remaining state.
	 */
	private void setStateDrawable() {
		Drawable drawable_DISENABLE = ImageUtil.getDrawableFromAssets(getContext(), "sdk_res/drawable/btn_gray_oval.png");
		Drawable drawable_ENABLE = ImageUtil.getDrawableFromAssets(getContext(), "sdk_res/drawable/btn_blue_oval.png");
		Drawable drawable_PRESSED = ImageUtil.getDrawableFromAssets(getContext(), "sdk_res/drawable/btn_blue_press_oval.png");

		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[]{android.R.attr.state_pressed}, drawable_PRESSED);
		sld.addState(new int[]{android.R.attr.state_enabled}, drawable_ENABLE);
		sld.addState(new int[]{-android.R.attr.state_enabled}, drawable_DISENABLE);
		sld.addState(new int[]{}, drawable_ENABLE);
		setBackgroundDrawable(sld);
	}
}
