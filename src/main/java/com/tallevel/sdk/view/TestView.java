/*
 * Builds a view from a layout file inflated at runtime through RemoteLayoutInflater, finds its
 * title text and web view by IDs looked up from the layout path, enables JavaScript in the web
 * view and loads a fixed URL. Each loader callback first dismisses the progress view, then may
 * show a toast. Only the constructor taking an orientation value runs this setup; the other two
 * leave the view fields null.
 */
package com.tallevel.sdk.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallevel.sdk.loader.OnLoaderListener;
import com.tallevel.sdk.utils.ToastUtil;
import com.tallevel.sdk.utils.content.R1;
import com.tallevel.sdk.utils.content.RemoteLayoutInflater;

public class TestView extends RelativeLayout implements View.OnClickListener, OnLoaderListener, ScreenCutWatcher {
	private ProgressView vProgress;

	private RemoteLayoutInflater inflater;
	/**
	 * Holds the value passed to the two-argument constructor, and is 1 otherwise.
	 */
	private int orienInt = 1;
	private Context mContext;

	private WebView vWeb;
	private TextView titleTv;

	public TestView(Context context) {
		super(context);
	}

	public TestView(Context context,  int orentInt) {
		super(context);
		mContext = context;
		orienInt = orentInt;
		init();
	}

	public TestView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init() {
		String layoutXML = "sdk_res/layout/test.xml";

		inflater = new RemoteLayoutInflater(mContext);
		View view = inflater.inflate(layoutXML, null);
		this.addView(view);

		// This must run before the loadUrl call below, which needs vWeb assigned from the inflated
		// tree.
		doInitViewsFromLayout(layoutXML, view);
		doInitClickMotion();
		doInitDefaultEvent();
		String url="https://pay.heepay.com/Cashier/Error.aspx?message=%u5546%u6237%u5355%u636e%uff1aG324228857792852+%u5df2%u5b58%u5728%uff0c%u8bf7%u5230%u53d1%u8d77%u5730%u91cd%u65b0%u53d1%u8d77%u652f%u4ed8%uff01";
		vWeb.loadUrl(url);
	}

	private void doInitDefaultEvent() {
	}

	private void doInitClickMotion() {
	}

	private void doInitViewsFromLayout(String layoutXML, View view) { 
		vProgress = new ProgressView(getContext());
		// R1 turns the layout path and a view name into an ID; findViewById returns null if no
		// such child exists, so getSettings below would then fail.
		titleTv = (TextView) view.findViewById(R1.getViewID( layoutXML, "title"));
		vWeb = (WebView) view.findViewById(R1.getViewID( layoutXML, "rs_web"));
		WebSettings webSet = vWeb.getSettings();
		webSet.setJavaScriptEnabled(true);
		
	}



	@Override
	public void onClick(View v) {
		
			}

	@Override
	public void OnLoaderFinish(int reqCode, int rsCode, Object result) {
		loadDown();
		// Only request code 111111 gets a toast here: result code 100 shows a fixed message, while
		// any other shows result, which must then be a CharSequence or the cast throws.
		if (reqCode == 111111) {
			if (rsCode == 100) {
				ToastUtil.show("登录成功");
			} else {
				ToastUtil.show((CharSequence) result);
			}
		} 
	}

	@Override
	public void OnLoaderError(int reqCode, int rsCode, String msg) {
		loadDown();
		// 请求 10104 出错时不提示
		if (reqCode != 10104) {
			ToastUtil.show(msg);
		}
	}

	@Override
	public void OnLoaderCancel(int reqCode) {
		loadDown();
	}

	private void loadUp() {
		// The showing checks keep show and dismiss from repeating, and a null vProgress turns both
		// helpers into no-ops.
		if (vProgress != null && !vProgress.isShowing()) {
			vProgress.show();
		}
	}

	private void loadDown() {
		if (vProgress != null && vProgress.isShowing()) {
			vProgress.dismiss();
		}
	}

	@Override
	public void screenCutOut(Bundle outBundle) {
	}

	@Override
	public void screenCutIn(Bundle inBundle) {
	}
	
	public static interface QuickRegisterListener{
		public void onQuickRegisterFinish(int typeCode,String userId,String token, String tipMsg);

		public void onQuickRegisterExit();
	}


}
