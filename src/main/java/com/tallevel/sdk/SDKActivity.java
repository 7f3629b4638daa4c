/*
 * Hosts the SDK's full-screen UI, choosing a login, user-center, web customer-service, test,
 * order, public-pay or order-result view from the ACTION intent extra and forwarding outcomes to
 * SDK. Views report back through the listener interfaces this class implements. Order creation
 * runs through NewOrderLoader, whose result either queries order status at once or opens an H5 pay
 * page. Static isPayH5 flags on OrderView and PublicOrderView let onResume query the order when
 * the user returns, and configuration changes rebuild the view.
 */
package com.tallevel.sdk;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tallevel.sdk.entity.SDKOrderResult;
import com.tallevel.sdk.loader.NewOrderLoader;
import com.tallevel.sdk.loader.OnLoaderListener;
import com.tallevel.sdk.loader.result.OrderResult;
import com.tallevel.sdk.utils.ToastUtil;
import com.tallevel.sdk.view.LoginView;
import com.tallevel.sdk.view.OrderRsView;
import com.tallevel.sdk.view.OrderView;
import com.tallevel.sdk.view.PublicOrderView;
import com.tallevel.sdk.view.ScreenCutWatcher;
import com.tallevel.sdk.view.TestView;
import com.tallevel.sdk.view.UCenterView;

/**
 * SDK界面容器：按 ACTION 显示登录、支付、用户中心等界面，并把结果交给SDK
 */
public class SDKActivity extends Activity implements LoginView.LoginListener, OrderView.OrderListener,
		PublicOrderView.PublicOrderListener, OrderRsView.OrderRsListener, UCenterView.UCenterListener,
		TestView.QuickRegisterListener {
	/**
	 * Set to the live instance in onCreate and cleared in onDestroy only if no newer instance has
	 * replaced it.
	 */
	public static Activity meSDKActivity;
	public static boolean isInitAllView;

	private String mAction;
	private View mView;
	/**
	 * Set once a login succeeds, so closing the login view afterwards does not also report a
	 * cancel (102).
	 */
	private boolean isLoginFinished = false;
	/**
	 * Records whether payBy or the cash pay type of the last order request was 2; it is passed to
	 * queryOrderStatus when returning from the H5 page.
	 */
	private boolean isAlipay = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		meSDKActivity = this;
		mAction = getIntent().getStringExtra("ACTION");
		showView(true);
	}

	/**
	 * Rebuilds mView for the current mAction. auto is true only when called from onCreate, so a
	 * rotation never triggers auto-login again.
	 */
	private void showView(boolean auto) {
		// LoginView and TestView read 1 as portrait
		int orientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0;
		if ("login".equals(mAction) || "change".equals(mAction)) {
			// 只有login()打开的界面(1000/1005)自动登录，绑定手机(1001/1004)不自动登录
			auto = auto && "login".equals(mAction) && (LoginView.classTypeInt == 1000 || LoginView.classTypeInt == 1005);
			mView = new LoginView(this, this, auto, orientation);
		} else if ("ucenter".equals(mAction)) {
			mView = new UCenterView(this, this);
		} else if ("customer".equals(mAction)) {
			WebView web = new WebView(this);
			web.getSettings().setJavaScriptEnabled(true);
			web.setWebViewClient(new WebViewClient());
			web.loadUrl(getIntent().getStringExtra("url"));
			mView = web;
		} else if ("test".equals(mAction)) {
			mView = new TestView(this, orientation);
		} else if ("order".equals(mAction)) {
			mView = new OrderView(this, SDK.getInstance().getPendingOrder(), this);
		} else if ("public_pay".equals(mAction)) {
			mView = new PublicOrderView(this, SDK.getInstance().getPendingOrder(), this);
		} else if ("order_rs".equals(mAction)) {
			// The result view reads its status and order number or message from OrderRsView's
			// static fields, so these must be set before this action is launched.
			mView = new OrderRsView(this, OrderRsView.mStatus, OrderRsView.mOrderNoOrMsg, this);
		}
		setContentView(mView);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// ScreenCutWatcher views save into this bundle before the view is replaced and restore
		// from it afterwards, carrying their state across the rebuild.
		Bundle state = new Bundle();
		if (mView instanceof ScreenCutWatcher) {
			((ScreenCutWatcher) mView).screenCutOut(state);
		}
		showView(false);
		if (mView instanceof ScreenCutWatcher) {
			((ScreenCutWatcher) mView).screenCutIn(state);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从支付页返回时查询订单状态
		if (OrderView.isPayH5 && mView instanceof OrderView) {
			OrderView.isPayH5 = false;
			((OrderView) mView).queryOrderStatus(isAlipay);
		} else if (PublicOrderView.isPayH5 && mView instanceof PublicOrderView) {
			PublicOrderView.isPayH5 = false;
			((PublicOrderView) mView).queryOrderStatus(isAlipay);
		}
	}

	/** 返回键与各界面的关闭按钮相同 */
	@Override
	public void onBackPressed() {
		// On the login view, Back reports a cancel unless login already finished; the order views
		// dismiss themselves instead of finishing directly.
		if (mView instanceof LoginView) {
			onLoginViewExit();
		} else if (mView instanceof OrderView) {
			((OrderView) mView).dismiss();
		} else if (mView instanceof PublicOrderView) {
			((PublicOrderView) mView).dismiss();
		} else if (mView instanceof OrderRsView) {
			((OrderRsView) mView).dismiss();
			OrderView.classTypeInt = 1001;
			PublicOrderView.classTypeInt = 1001;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (meSDKActivity == this) {
			meSDKActivity = null;
		}
	}

	/*************************** 登录 *****************************/
	@Override
	public void onLoginFinish(int uid, String token, String username, String regType, String urlHeader, String isChairMan) {
		isLoginFinished = true;
		SDK.getInstance().postLoginResult(100, uid, token, username, regType, urlHeader, isChairMan);
	}

	@Override
	public void onLoginViewExit() {
		if (!isLoginFinished) {
			// Code 102 with a zero uid and null fields reports that the user left without logging
			// in.
			SDK.getInstance().postLoginResult(102, 0, null, null, null, null, null);
		}
		finish();
	}

	/*************************** 支付 *****************************/
	@Override
	public void onCouponReady() {
	}

	@Override
	public void onOrderApply(int payBy, int isJfype, int money, double payMoney, String couponID, String couponMoney, String coinPayTotal, String coinRate) {
		// A value of 2 in either pay type sets isAlipay; for example, payBy 1 with isJfype 2 gives
		// true.
		isAlipay = payBy == 2 || isJfype == 2;
		applyOrder(payBy, isJfype, payMoney, couponID, coinPayTotal);
	}

	@Override
	public void publicOrderApply(int payBy, int cashPayBy, int orderMoney, double factPay, double coinPayPrice) {
		isAlipay = payBy == 2 || cashPayBy == 2;
		// The public flow passes no coupon, and the coin amount is sent as its decimal string, so
		// 12.5 becomes "12.5".
		applyOrder(payBy, cashPayBy, factPay, null, "" + coinPayPrice);
	}

	/** 在服务器下单，打开支付页；无需现金支付时直接查询订单状态 */
	private void applyOrder(int payBy, int cashPayBy, final double payMoney, String couponID, String coinPay) {
		// The pending order from SDK supplies the order number, name and money; on success the
		// returned order number is stored on both order view classes.
		NewOrderLoader loader = new NewOrderLoader();
		loader.setParams(SDK.getInstance().getPendingOrder(), payBy, cashPayBy, payMoney, couponID, coinPay);
		loader.setOnLoaderListener(new OnLoaderListener() {
			@Override
			public void OnLoaderFinish(int loaderId, int code, Object data) {
				if (code != 100) {
					// On a server-side failure AbsHttpLoader passes the message string as data,
					// which is why the cast to CharSequence holds here.
					ToastUtil.show((CharSequence) data);
					return;
				}
				OrderResult result = (OrderResult) data;
				OrderView.mOrderNo = result.getOrderNo();
				PublicOrderView.mOrderNo = result.getOrderNo();
				if (mView instanceof OrderView) {
					// A cash amount of exactly 0 skips the H5 page and queries status at once.
					// Otherwise isPayH5 is set after the page opens, so onResume queries on
					// return.
					if (payMoney == 0) {
						((OrderView) mView).queryOrderStatus(true);
					} else {
						((OrderView) mView).showH5PayView(result.getIpaynow_url());
						OrderView.isPayH5 = true;
					}
				} else if (mView instanceof PublicOrderView) {
					if (payMoney == 0) {
						((PublicOrderView) mView).queryOrderStatus(true);
					} else {
						((PublicOrderView) mView).showH5PayView(result.getIpaynow_url());
						PublicOrderView.isPayH5 = true;
					}
				}
			}

			@Override
			public void OnLoaderCancel(int loaderId) {
			}

			@Override
			public void OnLoaderError(int loaderId, int code, String message) {
				ToastUtil.show(message);
			}
		});
		// 10110 is only echoed back as loaderId. The request runs on a background thread, and the
		// callbacks above arrive on the main thread.
		loader.startLoad(10110);
	}

	@Override
	public void orderPaySuccess() {
		// Switching mAction makes a later rotation rebuild the result view. Both order flows feed
		// it status 0 and OrderView.mOrderNo.
		mAction = "order_rs";
		mView = new OrderRsView(this, 0, OrderView.mOrderNo, this);
		setContentView(mView);
	}

	@Override
	public void publicOrderPaySuccess() {
		orderPaySuccess();
	}

	@Override
	public void onOrderRsViewExit() {
		// Reports success (100) with an empty SDKOrderResult, then calls orderFinish before
		// closing.
		SDK.getInstance().postOrderResult(100, new SDKOrderResult());
		SDK.getInstance().orderFinish();
		finish();
	}

	@Override
	public void onOrderViewExit() {
		// Here orderFinish runs before 102 is posted with a null result, the reverse of the order
		// used in onOrderRsViewExit.
		SDK.getInstance().orderFinish();
		SDK.getInstance().postOrderResult(102, null);
		finish();
	}

	@Override
	public void publicOrderViewExit() {
		onOrderViewExit();
	}

	@Override
	public void onOrderViewSizeChange(boolean isShrunk) {
	}

	@Override
	public void publicOrderViewSizeChange(boolean isFullscreen) {
	}

	@Override
	public void publicCouponReady() {
	}

	/*************************** 用户中心 / 测试页 *****************************/
	@Override
	public void onUCenterViewExit() {
		finish();
	}

	@Override
	public void onQuickRegisterFinish(int typeCode, String userId, String token, String tipMsg) {
		finish();
	}

	@Override
	public void onQuickRegisterExit() {
		finish();
	}
}
