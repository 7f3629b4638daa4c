/*
 * Shows toast messages for the SDK: resource-id variants and showShort(CharSequence) use the stock
 * Toast, while show and showLong with text build a custom rounded, translucent view. All methods
 * read the context stored by initContext, so it must run first, and isToastShow switches every
 * variant off at once. Empty text is dropped, so a constant such as CLICK_FREQUENT displays
 * nothing.
 */
package com.tallevel.sdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {

	/** 特殊报错 */
	public static final String CONNECT_TIME_OUT = "网络情况不佳，请检查网络设置";
	public static final String PARSE_ERROR = "数据解析异常，请重试！";
	public static final String REQUEST_ERROR = "请求数据异常，请重试！";
	public static final String DATA_RETURN_ERROR = "服务端数据格式错误！";

	public static final String CLICK_FREQUENT = "";
	public static final String SERVICE_ERROR = "网络情况不佳，请检查网络设置";
	public static final String NO_INTERNET = "网络情况不佳，请检查网络设置";

	public static final String AUTH_CODE_FAILURE = "验证码获取失败！";
	public static final String DOWNLOAD_ERROR = "下载失败，请重试！";
	public static final String SDCARD_NOT_ENOUGH = "SD卡容量不足";
	public static final String NO_SDCARD = "检测不到SD卡";

	public static final String WAIT_DEVELOPE = "敬请期待！";

	public static final String LOGIN_REQUEST = "您还未登录，请先登录";

	public static boolean isToastShow = true;

	private static Context context;

	public static void initContext(Context context) {
		ToastUtil.context = context.getApplicationContext();
	}

	private ToastUtil() {
		// Throwing here also blocks creation through reflection.
		throw new UnsupportedOperationException("cannot be instantiated");
	}

	/**
	 * 短时间显示Toast
	 */
	public static void showShort(CharSequence message) {
		if (!"".equals(message) && isToastShow)
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 短时间显示Toast
	 */
	public static void showShort(int message) {
		// "".equals on a boxed int is always false, so for resource ids only isToastShow decides.
		if (!"".equals(message) && isToastShow)
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 长时间显示Toast
	 */
	public static void showLong(CharSequence message) {
		show(message, Toast.LENGTH_LONG);
	}

	/**
	 * 长时间显示Toast
	 */
	public static void showLong(int message) {
		if (!"".equals(message) && isToastShow)
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * 短时间显示自定义样式的Toast
	 */
	public static void show(CharSequence message) {
		if (!"".equals(message)) 
			show(message, Toast.LENGTH_SHORT);
	}

	/**
	 * 自定义显示Toast时间
	 */
	public static void show(int message, int duration) {
		if (!"".equals(message) && isToastShow)
			Toast.makeText(context, message, duration).show();
	}

	/**
	 * The last custom toast, kept so the next one can cancel it; stock toasts are not tracked
	 * here.
	 */
	private static Toast toast;

	/**
	 * 自定义显示Toast时间
	 */
	
	private static void show(CharSequence message, int duration) {
		if (!isToastShow || TextUtils.isEmpty(message))
			return;
		if (toast != null) {
			// Cancelling first stops custom toasts from queueing behind each other; only the
			// newest stays on screen.
			toast.cancel();
		}
		toast = new Toast(context);
		LinearLayout ll = new LinearLayout(context);
		// The 18dp corner radius is half the 36dp text height set below, so both ends of the
		// background are fully rounded.
		int radius = DrawUtil.dip2px(18.0f);
		float[] outerRadii = { radius, radius, radius, radius, radius, radius,
				radius, radius };

		ShapeDrawable shpDraw = new ShapeDrawable(new RoundRectShape(outerRadii, null, null));
		// DST_IN keeps the shape's pixels and scales their alpha by the filter's 0xAA (170 of
		// 255), giving a translucent background behind the text.
		shpDraw.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#AA000000"), PorterDuff.Mode.DST_IN));
		TextView toastView = new TextView(context);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				DrawUtil.dip2px(36.0f));
		toastView.setPadding(DrawUtil.dip2px(30.0f), 0,
				DrawUtil.dip2px(30.0f), 0);
		toastView.setTextColor(Color.WHITE);
		toastView.setGravity(Gravity.CENTER);
		// setTextSize(float) takes scaled pixels, so this is 16sp.
		toastView.setTextSize(16.0f);
		toastView.setText(message);
		ll.addView(toastView,lp);
		ll.setBackgroundDrawable(shpDraw);
		toast.setDuration(duration);
		toast.setView(ll);
		toast.show();
	
	}
}
