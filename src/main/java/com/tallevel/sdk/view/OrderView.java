/*
 * Builds the order payment screen from a layout picked by screen orientation. It has two pages: a
 * first page (Order_CouponView) for choosing a coupon and a coin offset, and a cash page
 * (Order_PayWay) for choosing the pay method. In coin mode (SDK isWJB) the constructor loads the
 * coupon list, and the static classTypeInt then decides which page appears. Coupon clicks and coin
 * input both feed updateView, which clamps the offsets; calcPayAmount subtracts them from the
 * order money, and confirmToPayThisOrder reports the split to the OrderListener. Static fields
 * such as mPayBy, classTypeInt and mOrderNo are shared by all instances and outlive one view.
 * screenCutOut and screenCutIn carry the selection through a Bundle.
 */
package com.tallevel.sdk.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.SDKActivity;
import com.tallevel.sdk.entity.OrderInfo;
import com.tallevel.sdk.loader.NewUnLockBBLoader;
import com.tallevel.sdk.loader.NewWJBCouponLoader;
import com.tallevel.sdk.loader.NewZYQueryOrderLoader;
import com.tallevel.sdk.loader.OnLoaderListener;
import com.tallevel.sdk.loader.result.OrderStatus;
import com.tallevel.sdk.loader.result.WJBCouponResult;
import com.tallevel.sdk.utils.AppUtil;
import com.tallevel.sdk.utils.DecimalUtil;
import com.tallevel.sdk.utils.DrawUtil;
import com.tallevel.sdk.utils.ImageUtil;
import com.tallevel.sdk.utils.ToastUtil;
import com.tallevel.sdk.utils.ViewUtil;
import com.tallevel.sdk.utils.content.R1;
import com.tallevel.sdk.utils.content.RemoteLayoutInflater;

import java.util.List;

/**
 * Hosts both payment pages and the H5 WebView, and answers the back, close, bind and download
 * buttons through onClick.
 */
public class OrderView extends RelativeLayout implements View.OnClickListener, ScreenCutWatcher {

	// 支付订单页面
	private static final int PT_ORDER = 1001;

	private static final int VIEW_SELECT = 0x00;
	private static final int VIEW_ALIPAY_WEB = VIEW_SELECT + 1;
	private static final int VIEW_ALIPAY_SAFE = VIEW_ALIPAY_WEB + 1;
	private static final int VIEW_UPPAY = VIEW_ALIPAY_SAFE + 1;
	private static final int VIEW_CARDPAY = VIEW_UPPAY + 1;
	private static final int VIEW_SUCCESS = VIEW_CARDPAY + 1;
	private static final int VIEW_FAIL = VIEW_SUCCESS + 1;
	private static final int VIEW_BBPAY = VIEW_FAIL + 1;

	// 支付方式
	private static int mPayBy = 0;
	/**
	 * Set to true just before a "weixin" link from the WebView is handed to another app. Because
	 * it is static, other classes can read it after this view is gone.
	 */
	public static boolean isPayH5 = false;

	private LinearLayout orderview, h5_pay;
	private TextView tv_title_name;
	private ImageView tv_back, title_close;
	/**
	 * Static and shared; onClick resets it to 1001 on back, and dismiss when the view closes.
	 */
	public static int classTypeInt = 1001;// 1001-第一个支付界面；1002-第二个支付界面

	// 猩币支付
	private EditText et_coinPay_inputPrice; // 输入猩币支付金额
	private Button bind_btn, download_btn;
	private View bind_view;
	private boolean isStart;
	private boolean isCoinPay; // true调用猩币支付的接口

	private View parent;

	private View ly_loading; // 正在使用彩点加载的进度view；

	private LinearLayout tip_view;

	// 优惠券相关的UI元素
	private boolean isUseCoupon; // true标志用户使用优惠券支付，外部需要调用支付接口
	/**
	 * Index into mWJBCouponResult.getCouponList(), or -1 when no coupon is applied. It is written
	 * by updateSpinner, by the popup click handler and by loadScreenCutOldData.
	 */
	public int couponIndex = -1; // 选择了第几张优惠券,0-第一张优惠券
	/**
	 * Money taken off by the chosen coupon, parsed from the coupon's money string. It is reset to
	 * 0 when no coupon applies.
	 */
	private double couponOffsetPrice = 0; // 优惠券的优惠价格
	/**
	 * Money covered by coins, i.e. a coin count multiplied by getBbRate(). updateView and
	 * calcPayAmount both clamp it.
	 */
	private double coinOffsetPrice = 0; // 猩币抵消的价格

	public static boolean isPayBoolean = false;

	private Context mContext;

	/**
	 * unLock and unLockBB send this value as the order number. This class only reads it.
	 */
	public static String mOrderNo = "";

	// 优惠券弹框
	private CouponPopup pop_coupon_selection;

	// 计划更新优惠券列表
	public static boolean updateCouponList = true;

	public Order_CouponView ly_payment_info;
	private WebView vWeb;
	private ProgressView vProgress;
	public Order_PayWay ly_payment_cashPay;
	private OrderInfo mOrderInfo;
	private OrderListener mOrderListener;
	private double amount;
	private String couponId;
	// 是否是从屏蔽层调用到界面的
	private boolean isViewFromScreenCut;
	// 屏蔽层存储的猩币支付金额
	private String oldInputCoinPay;
	private double BBAsMoney;

	public WJBCouponResult mWJBCouponResult;

	/**
	 * With true, the order is queried at once. Otherwise a progress dialog shows for 3000 ms
	 * before the query runs. The Handler posts to the looper of the thread that calls this method.
	 */
	public void queryOrderStatus(boolean isAlipay) {
		if (isAlipay) {
			unLock();
		} else {
			showLoading(); // 模拟返回loading
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					unLock();
				}
			}, 3000);
		}

	}

	/**
	 * 查询是否支付完成
	 */
	private void unLock() {
		// Request code 10113 ties the callback to this query. Only rsCode 100 with result code 0
		// and order status "1" counts as paid and reaches orderPaySuccess. Every other finish and
		// every error calls unLockBB and shows the message. A cancel only hides the loading
		// dialog.
		NewZYQueryOrderLoader rl = new NewZYQueryOrderLoader();
		rl.setParams(mOrderNo);
		rl.setOnLoaderListener(new OnLoaderListener() {

			@Override
			public void OnLoaderFinish(int reqCode, int rsCode, Object result) {
				hideLoading();
				switch (reqCode) {
				case 10113:
					if (rsCode == 100) { // 100标志成功；其他标志失败
						OrderStatus os = (OrderStatus) result;
						if (os.getResultCode() == 0) {
							String osOrder = os.getOrderStatus();
							double bb = mWJBCouponResult == null ? 0 : mWJBCouponResult.getBb();
							if ("1".equals(osOrder)) { // 1标志已经支付完成了
								mOrderListener.orderPaySuccess();
							} else {
								unLockBB();
								ToastUtil.show(os.getResultMsg());
							}
						} else {
							unLockBB();
							ToastUtil.show(os.getResultMsg());
						}
					} else {
						unLockBB();
						ToastUtil.show(result.toString());
					}

					break;
				default:
					break;
				}
			}

			@Override
			public void OnLoaderError(int reqCode, int rsCode, String msg) {
				hideLoading();
				Log.e("OnLoaderError", "OnLoaderError");
				unLockBB();
				ToastUtil.show(msg);
			}

			@Override
			public void OnLoaderCancel(int reqCode) {
				hideLoading();
				Log.e("OnLoaderCancel", "OnLoaderCancel");
			}
		});
		rl.startLoad(10113);
	}

	// 支付未完成时，主动调用返还猩币
	private void unLockBB() {
		// Sends the return request and moves on: the callbacks only log, so the screen does not
		// change whatever the outcome.
		NewUnLockBBLoader rl = new NewUnLockBBLoader();
		rl.setParams(mOrderNo);
		rl.setOnLoaderListener(new OnLoaderListener() {

			@Override
			public void OnLoaderFinish(int reqCode, int rsCode, Object result) {
				switch (reqCode) {
				case 10114:
					double bb = mWJBCouponResult == null ? 0 : mWJBCouponResult.getBb();
					break;
				}
			}

			@Override
			public void OnLoaderError(int reqCode, int rsCode, String msg) {
				Log.e("OnLoaderError", "OnLoaderError");
			}

			@Override
			public void OnLoaderCancel(int reqCode) {
				Log.e("OnLoaderCancel", "OnLoaderCancel");
			}
		});
		rl.startLoad(10114);
	}

	private void doInitViewFromLayout() {

		// The orientation picks the layout file, and every view id below is looked up against that
		// same file name.
		int orientation = getResources().getConfiguration().orientation;

		String layoutXML = "";
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutXML = "sdk_res/layout/order.xml";
		} else {
			layoutXML = "sdk_res/layout/order_land.xml";
		}
		parent = RemoteLayoutInflater.from(mContext).inflate(layoutXML, null);

		addView(parent);

		tv_title_name = (TextView) parent.findViewById(R1.getViewID(layoutXML, "title"));
		tv_title_name = (TextView) parent.findViewById(R1.getViewID(layoutXML, "title"));
		orderview = (LinearLayout) parent.findViewById(R1.getViewID(layoutXML, "orderview"));

		title_close = (ImageView) parent.findViewById(R1.getViewID(layoutXML, "close"));
		tv_back = (ImageView) parent.findViewById(R1.getViewID(layoutXML, "back"));

		ly_loading = parent.findViewById(R1.getViewID(layoutXML, "loading_layer"));

		ly_payment_info = (Order_CouponView) parent.findViewById(R1.getViewID(layoutXML, "order1_layer"));
		ly_payment_info.setConfigOrientation(orientation);
		// Links the first page's buttons to the price calculation and the page switching.
		ly_payment_info.setCouponListener(new Order_CouponView.OnCouponListener() {

			@Override
			public void onSureButtonClick() {
				// initPayMethod runs first so mPayBy is set before the order can be confirmed. If
				// the coupon and coins cover the whole price (calcPayAmount is 0), payment goes
				// ahead without the cash page. Otherwise the cash page opens, and classTypeInt
				// 1002 makes a later coupon reload return to it.
				initPayMethod();
				if (calcPayAmount() == 0) {
					confirmToPayThisOrder();
				} else {
					loadCashInfoLayout();
					classTypeInt = 1002;
				}

			}

			@Override
			public void onCouponClick(View v) {
				// The popup opens only when coupons exist. The page behind it is hidden until the
				// popup's dismiss listener shows it again.
				if (mWJBCouponResult.getCouponList() != null && mWJBCouponResult.getCouponList().size() > 0) {
					pop_coupon_selection.showAtLocation(v, Gravity.CENTER, 0, 0);
					parent.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onBBTickClick() {
				// Turning coin input on refills the field with the whole balance's money value.
				// Turning it off writes "0.00". Either setText runs the TextWatcher, which ends in
				// updateView.
				et_coinPay_inputPrice.setEnabled(!et_coinPay_inputPrice.isEnabled());

				boolean inputEnabled = et_coinPay_inputPrice.isEnabled();
				if (inputEnabled)
					resetInputPrice();
				else
					et_coinPay_inputPrice.setText("0.00");
			}
		});

		pop_coupon_selection = new CouponPopup(mContext, couponIndex, orientation, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Coupons whose status is "3" cannot be picked, so clicking one does nothing. A
				// position of -1 clears the coupon and refills the coin input.
				if (position > -1
						&& TextUtils.equals("3", mWJBCouponResult.getCouponList().get(position).status))
					return;
				couponIndex = position;
				if (couponIndex == -1)
					resetInputPrice();

				pop_coupon_selection.dismiss();
				// updateView recomputes the coupon offset from the new index. setList then marks
				// the new choice in the popup.
				OrderView.this.updateView();

				pop_coupon_selection.setList(mWJBCouponResult.getCouponList(), couponIndex);

				pop_coupon_selection.setListNotExpand();
			}
		}, this);

		pop_coupon_selection.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				parent.setVisibility(View.VISIBLE);
			}
		});

		// This field must be set here, because doInitListener and doInitDefaultEvent both use it
		// right after inflation.
		et_coinPay_inputPrice = ly_payment_info.getEtCoinPayInputPrice();

		ly_payment_cashPay = (Order_PayWay) parent.findViewById(R1.getViewID(layoutXML, "order2_layer"));
		ly_payment_cashPay.setOnPayWayListener(new Order_PayWay.OnPayWayListener() {

			@Override
			public void onOKButtonClick() {
				confirmToPayThisOrder();
			}

			@Override
			public void onWeChatPayClick() {
				// Each pay-way handler ticks one option, clears the other two, and stores its code
				// in the static mPayBy (20 here, 4 and 2 below). confirmToPayThisOrder passes that
				// code to the listener.
				ly_payment_cashPay.toggleWeChatTicker(true);
				ly_payment_cashPay.toggleAliTicker(false);
				ly_payment_cashPay.toggleUNTicker(false);
				mPayBy = 20;
			}

			@Override
			public void onUNPayClick() {
				ly_payment_cashPay.toggleUNTicker(true);
				ly_payment_cashPay.toggleAliTicker(false);
				ly_payment_cashPay.toggleWeChatTicker(false);
				mPayBy = 4;

			}

			@Override
			public void onAliPayClick() {
				ly_payment_cashPay.toggleAliTicker(true);
				ly_payment_cashPay.toggleWeChatTicker(false);
				ly_payment_cashPay.toggleUNTicker(false);
				mPayBy = 2;
			}
		});
		h5_pay = (LinearLayout) parent.findViewById(R1.getViewID(layoutXML, "h5_pay"));

		vWeb = (WebView) parent.findViewById(R1.getViewID(layoutXML, "rs_web"));

		WebSettings mWebSettings = vWeb.getSettings();
		// JavaScript, popup windows and DOM storage are enabled for the pages that showH5PayView
		// loads.
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebSettings.setDomStorageEnabled(true);
		vWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL starting with "weixin" is opened by another app through ACTION_VIEW.
				// canLoadFromWeb stays true, so the WebView does not try to load that scheme
				// itself. Any other URL gets the default answer, which lets the WebView load it.
				boolean canLoadFromWeb = true;
				try {

					Log.e("-----------", url);
					if (url.startsWith("weixin")) {
						try {
							isPayH5 = true;
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
							ToastUtil.show("请检查是否安装微信客户端");
						}
					} else {
						canLoadFromWeb = super.shouldOverrideUrlLoading(view, url);
					}
				} catch (Exception e) {
					ToastUtil.show("请检查是否安装微信客户端");
				}

				return canLoadFromWeb;
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}

		});


		tip_view = (LinearLayout) parent.findViewById(R1.getViewID(layoutXML, "tip_view"));
		bind_view = parent.findViewById(R1.getViewID(layoutXML, "bind_view"));
		bind_btn = (Button) parent.findViewById(R1.getViewID(layoutXML, "bind_btn"));
		bind_btn.setOnClickListener(this);
		download_btn = (Button) parent.findViewById(R1.getViewID(layoutXML, "download_btn"));
		download_btn.setOnClickListener(this);

		// Both buttons get the same rounded background with a 3dp corner radius.
		Drawable sureBtnBg = ImageUtil.getRecShpDrawable(DrawUtil.dip2px(3.0F), Color.parseColor("#FFFB3657"));
		ViewUtil.setBackground(bind_btn, sureBtnBg);
		ViewUtil.setBackground(download_btn, sureBtnBg);
	}

	private void initPayMethod() {
		// An option is shown only when its SDK flag equals "0". The first shown option becomes the
		// default, tried in the order ali then wechat. If neither is shown, mPayBy becomes 0.
		boolean isOpenAli = "0".equals(SDK.getInstance().getIsCloseAlipay()) ? true : false;
		ly_payment_cashPay.showAliPay(isOpenAli);
		boolean isOpenWeChat = "0".equals(SDK.getInstance().isCloseWx());
		ly_payment_cashPay.showWeChatPay(isOpenWeChat);

		if (isOpenAli) {
			ly_payment_cashPay.toggleAliTicker(true);
			mPayBy = 2;
		} else if (isOpenWeChat) {
			mPayBy = 20;
			ly_payment_cashPay.toggleWeChatTicker(true);
		} else {
			// 默认
			mPayBy = 0;
		}

		// 隐藏UN支付入口
		ly_payment_cashPay.showUNPay(false);
	}

	/**
	 * Writes the money value of the whole coin balance, e.g. 100 coins at rate 0.1 give 10. The
	 * TextWatcher then runs updateView, which cuts the value down to what the order still needs.
	 */
	private void resetInputPrice() {
		if (mWJBCouponResult != null) {
			double userCoinBalance = mWJBCouponResult.getBb();
			et_coinPay_inputPrice.setText(DecimalUtil.halfUp2Bit0(userCoinBalance * mWJBCouponResult.getBbRate()));
		}
	}

	/**
	 * Sets the opening state: a decimal-only input, the order name and price, a to-pay amount
	 * equal to the full price, and a rebate of 0.
	 */
	private void doInitDefaultEvent() {

		et_coinPay_inputPrice.setInputType(InputType.TYPE_CLASS_NUMBER // 只能输入数字
				| InputType.TYPE_NUMBER_FLAG_DECIMAL); // 小数
		et_coinPay_inputPrice.setGravity(Gravity.CENTER);
		et_coinPay_inputPrice.setLines(1);
		// 订单信息
		ly_payment_info.setOrderName(mOrderInfo.getName());
		ly_payment_info.setOrderPrice("" + DecimalUtil.halfUp2Bit0(mOrderInfo.getMoney()));

		makeFactPayText(DecimalUtil.halfUp2Bit0(mOrderInfo.getMoney())); // 实际支付金额
		makeRebateText("0");

		// Resets the static pay code, which an earlier instance may have left behind.
		mPayBy = 2;

		// 订单初始化
		if (SDK.getInstance().isWJB()) {
			// In coin mode the coupon load shows the loading layer and later opens a page.
			// Otherwise the cash page opens at once.
			tip_view.setVisibility(View.VISIBLE);
			loadCoupon(true);
		} else {
			tip_view.setVisibility(View.GONE);
			loadCashInfoLayout();
		}

		Drawable bg_input_d = ImageUtil.getRecShpDrawable(DrawUtil.dip2px(10.0F), Color.parseColor("#FF969696"), 2);
			ViewUtil.setBackground(et_coinPay_inputPrice, bg_input_d);
	}

	private void doInitListener() {
		tv_back.setOnClickListener(this);
		title_close.setOnClickListener(this);

		// The progress dialog is created here, so showLoading does nothing before this point.
		vProgress = new ProgressView(getContext());

		et_coinPay_inputPrice.addTextChangedListener(new TextWatcher() {
			private String oldValue;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Edits are ignored until the coupon result has loaded, because updateView needs
				// the balance and rate.
				if (mWJBCouponResult == null) {
					return;
				}

				String price = s.toString(); // 当前最新的输入价格

				// 若用户直接输入“.”，则认为“.”左边是0
				int fDotIndex = price.indexOf(".");
				int lDotIndex = price.lastIndexOf(".");

				// Every setText below runs this method again. Example: "1.2.3" has two dots and is
				// cut at the last one to "1.2". Example: ".5" becomes "0.5".
				if (fDotIndex != lDotIndex) {
					price = price.substring(0, lDotIndex);
					et_coinPay_inputPrice.setText(price); // 保证输入框只有一个“.”
				} else if (fDotIndex == 0) {
					et_coinPay_inputPrice.setText("0" + price); // 点号打头
				} else if (fDotIndex != -1 && !price.equals(oldValue)) {
					do {
						int lastIndex = price.length() - 1;
						if (lastIndex >= fDotIndex + 2) {
							price = price.substring(0, fDotIndex + 2 + 1);
						} else if (lastIndex >= fDotIndex + 1) {
							price = price.substring(0, fDotIndex + 1 + 1);
						}
						oldValue = price;
						et_coinPay_inputPrice.setText(price);
					} while (false);
				} else {
					Selection.setSelection(s, s.length());
					updateView();
				}
			}
		});
	}

	/**
	 * Picks the first coupon that is not null and whose status is not "3", and takes its money as
	 * couponOffsetPrice. A money string that is not a number throws NumberFormatException. If
	 * every coupon is skipped, the index stays -1 but the list is still shown.
	 */
	private void updateSpinner(List<WJBCouponResult.Coupon> coupons, boolean isResetCouponIndex) {
		if (coupons == null || coupons.size() < 1) { // 当前没有优惠券

			ly_payment_info.setNoUseCoupon(coupons);

			couponIndex = -1;

		} else { // 有可用优惠券
			int i = 0;
			couponIndex = -1;
			for (WJBCouponResult.Coupon coupon : coupons) {
				if (coupon != null && !TextUtils.equals(coupon.status, "3")) {
					couponIndex = i;
					break;
				}
				i++;
			}

			// 选择第一张可用优惠券
			if (isResetCouponIndex) {
				if (couponIndex != -1)
					couponOffsetPrice = Double.parseDouble(coupons.get(couponIndex).money);
			} else {
				if (couponIndex != -1)
					couponOffsetPrice = Double.parseDouble(coupons.get(couponIndex).money);
			}

			if (pop_coupon_selection != null)
				pop_coupon_selection.setList(coupons, couponIndex);
			ly_payment_info.showCoupon(true);
		}

	}

	/**
	 * 获取优惠券列表并刷新优惠券Spinner
	 */
	public void loadCoupon(final boolean isResetCoupnIndex) {
		loadUp(); // 显示加载中

		NewWJBCouponLoader cLoader = new NewWJBCouponLoader();
		cLoader.setParams("" + SDK.getInstance().getUserID(), mOrderInfo.getMoney(), SDK.getInstance().getComefrom());
		cLoader.setOnLoaderListener(new OnLoaderListener() {
			@Override
			public void OnLoaderFinish(int reqCode, int rsCode, Object result) {
				if (rsCode == 100 && result != null) {
					mWJBCouponResult = (WJBCouponResult) result;
					DecimalUtil.halfUp2Bit0(coinOffsetPrice);
					// The balance label is given null when the rate is 1. Otherwise it gets the
					// current coin offset, which is still 0 on the first load.
					ly_payment_info.setCoinBalance(mWJBCouponResult.getBbRate() == 1 ? null : DecimalUtil.halfUp2Bit0(coinOffsetPrice));
					// classTypeInt is static, so the value left by the screen before a rotation
					// also decides which page comes back here.
					if(classTypeInt == 1002){
						loadCashInfoLayout();
					}else{
						loadPayInfoLayout();
					}

					// After screenCutIn, the saved coupon and input are restored instead of the
					// default selection.
					if (isViewFromScreenCut) {
						loadScreenCutOldData();
					}else{
						if (mWJBCouponResult.getResultCode() == 0) {
							updateSpinner(mWJBCouponResult.getCouponList(), isResetCoupnIndex);
							updateCouponList = true;
							if (mOrderListener != null) {
								mOrderListener.onCouponReady();
							}
						} else if (mWJBCouponResult.getResultCode() == -1) {
							ly_payment_info.setNoUseCoupon(mWJBCouponResult.getCouponList());
							couponIndex = -1;
						}
						// Coins count as used whenever the balance is positive. The reset fills
						// the input, and the TextWatcher then clamps it.
						isCoinPay = mWJBCouponResult.getBb() > 0;
						if (isResetCoupnIndex)
							resetInputPrice();
					}
				} else {
					ToastUtil.show((CharSequence) result);
					loadCashInfoLayout();
				}
			}

			@Override
			public void OnLoaderError(int reqCode, int rsCode, String msg) {
				ToastUtil.show(msg);
				loadCashInfoLayout();
			}

			@Override
			public void OnLoaderCancel(int reqCode) {
				loadCashInfoLayout();
			}
		});
		cLoader.startLoad(10201);
	}

	// 充值金额界面
	private void loadPayInfoLayout() {
		// Shows the first page with its title, close button and tip state, and hides the cash page
		// and the loading layer.
		tv_title_name.setText("支付中心");
		title_close.setVisibility(View.VISIBLE);
		initTipView();
		ly_payment_info.setVisibility(View.VISIBLE);
		ly_payment_cashPay.setVisibility(View.GONE);
		ly_loading.setVisibility(View.GONE);
	}

	// 现金流水界面
	private void loadCashInfoLayout() {
		// Shows the cash page. The ticks are redrawn from mPayBy for codes 2 and 20; for any other
		// code they stay as they were. calcPayAmount can also cut coinOffsetPrice down to the
		// remaining price as a side effect.
		tv_title_name.setText("支付方式");
		title_close.setVisibility(View.GONE);
		tip_view.setVisibility(View.GONE);
		ly_loading.setVisibility(View.GONE);
		if (mPayBy == 2) {
			ly_payment_cashPay.toggleAliTicker(true);
			ly_payment_cashPay.toggleWeChatTicker(false);
			ly_payment_cashPay.toggleUNTicker(false);

		} else if (mPayBy == 20) {
			ly_payment_cashPay.toggleAliTicker(false);
			ly_payment_cashPay.toggleWeChatTicker(true);
			ly_payment_cashPay.toggleUNTicker(false);

		}

		ly_payment_info.setVisibility(View.GONE);
		ly_payment_cashPay.setVisibility(View.VISIBLE);
		// 需要支付的价格
		calcPayAmount();
		DecimalUtil.halfUp2Bit0(calcPayAmount());
		ly_payment_cashPay.setOrderAmount("￥" + DecimalUtil.halfUp2Bit0(calcPayAmount()));
	}

	/**
	 * Shows only the loading layer until the coupon request calls back.
	 */
	private void loadUp() {
		ly_loading.setVisibility(View.VISIBLE);

		ly_payment_info.setVisibility(View.GONE);
		ly_payment_cashPay.setVisibility(View.GONE);

	}

	/**
	 * Recomputes the coupon and coin offsets from the current input. Example: order 30 with a
	 * coupon of 10 leaves userNeedPay 20. With 100 coins at rate 0.1 the balance is worth 10. An
	 * input of 25 is above 20, and 10 ≤ 20, so the offset becomes 10; an input of 15 also becomes
	 * 10; an input of 5 stays 5. With 50 coins at rate 1 and an input of 25, the offset becomes
	 * 20.
	 */
	public void updateView() {
		if (mWJBCouponResult == null)
			return;

		isCoinPay = et_coinPay_inputPrice.isEnabled() && mWJBCouponResult.getBb() > 0;

		// 更新优惠券
		List<WJBCouponResult.Coupon> couponList = mWJBCouponResult.getCouponList();
		isUseCoupon = !(couponList == null || couponList.size() == 0 || couponIndex == -1);
		if (isUseCoupon) {
			ly_payment_info.setCouponPrice(couponList.get(couponIndex).money + "");
			couponOffsetPrice = Double.parseDouble(couponList.get(couponIndex).money);
		} else {
			ly_payment_info.setNoUseCoupon(couponList);
			couponOffsetPrice = 0;
		}

		// 更新猩币支付
		ly_payment_info.toggleImage(isCoinPay);
		ly_payment_info.isShowCoinBalance(isCoinPay);
		if (isCoinPay) {
			double userNeedPay; // 用户减优惠券现在需要支付的金额
			double dFinalCoinOffset; // 本次计算得到的猩币支付金额
			String sFinalCoinOffset; // 本次计算得到的猩币支付金额
			// 用户猩币价格
			double fixedUserCoinBalance = DecimalUtil.mul(mWJBCouponResult.getBb(), mWJBCouponResult.getBbRate());

			// 用户修改的猩币支付金额
			String fixedInputCoinPrice = et_coinPay_inputPrice.getText().toString().trim();
			// 输入框被清空时按0计算
			if (TextUtils.isEmpty(fixedInputCoinPrice))
				fixedInputCoinPrice = "0";


			userNeedPay = DecimalUtil.sub(mOrderInfo.getMoney(), couponOffsetPrice);
			dFinalCoinOffset = Double.parseDouble(fixedInputCoinPrice);

			if (dFinalCoinOffset > userNeedPay) { // 如果猩币输入大于需要支付的价格
				if (dFinalCoinOffset > fixedUserCoinBalance && fixedUserCoinBalance <= userNeedPay) {
					dFinalCoinOffset = fixedUserCoinBalance;
				} else {
					dFinalCoinOffset = userNeedPay;
				}
			} else if ((dFinalCoinOffset >= fixedUserCoinBalance)) {
				dFinalCoinOffset = fixedUserCoinBalance;
			}
			Log.e("1", dFinalCoinOffset + "");
			sFinalCoinOffset = DecimalUtil.halfUp2Bit0(dFinalCoinOffset);
			Log.e("2", sFinalCoinOffset + "");

			// 如果用户输入的值大于需要支付的钱,保留两位小数
			if (DecimalUtil.halfUp2Bit0double(Double.parseDouble(fixedInputCoinPrice)) > dFinalCoinOffset) {
				et_coinPay_inputPrice.setText(sFinalCoinOffset);
				return;
			}

			coinOffsetPrice = dFinalCoinOffset;

			// TODO 每次计算完最新的猩币支付金额需要更新编辑框输入
			double showBBnum = Double.parseDouble(DecimalUtil.halfUp2Bit0(coinOffsetPrice / mWJBCouponResult.getBbRate()));
			if (showBBnum > mWJBCouponResult.getBb()) {
				showBBnum = mWJBCouponResult.getBb();
			}
			// Show only the coins for the offset when the balance exceeds them. Example: an offset of
			// 7 at rate 0.1 needs 70 coins, so a balance of 100 shows 70.
			if (mWJBCouponResult.getBb() > coinOffsetPrice / mWJBCouponResult.getBbRate()) {
				ly_payment_info.setSpendCoin(true, DecimalUtil.halfUp2Bit0(coinOffsetPrice / mWJBCouponResult.getBbRate()));
			} else {
				ly_payment_info.setSpendCoin(true, String.valueOf(mWJBCouponResult.getBb()));
			}


			et_coinPay_inputPrice.setEnabled(true);
		} else {
			et_coinPay_inputPrice.setEnabled(false);
			coinOffsetPrice = 0;
			ly_payment_info.setSpendCoin(false, null);

		}

		updatePayInfo();
	}

	/**
	 * Copies the amount to pay into the labels. The rebate is amount × getRebate(), e.g. 20 × 0.05
	 * = 1. It is hidden when the amount, the rate or the rounded rebate is 0, or when the user is
	 * a visitor.
	 */
	private void updatePayInfo() {
		amount = calcPayAmount();
		BBAsMoney = mWJBCouponResult.getBb() * mWJBCouponResult.getBbRate();
		ViewUtil.formatPrice(BBAsMoney);

		// The balance label is blank when the rate is 1. Otherwise it shows the coin offset, or
		// "0" when coins are not used.
		ly_payment_info.setCoinBalance((mWJBCouponResult.getBbRate() == 1) ? ("")
				: ((isCoinPay) ? DecimalUtil.halfUp2Bit0(coinOffsetPrice) : ("0")));
		makeFactPayText(ViewUtil.formatPrice(amount));

		// 更新返利相关UI
		double rebateMoney = amount * mWJBCouponResult.getRebate(); // 需要返利的钱（未取整）
		double huilvSishewuruHou = Double.parseDouble(DecimalUtil.halfUp2Bit0(rebateMoney));
		boolean showRebate = true;
		if (amount == 0 || mWJBCouponResult.getRebate() == 0 || SDK.getInstance().isVisitor() || huilvSishewuruHou <= 0) { // 充值价格为0、返利为0、未登录、实际返利价格为0/小于0
			showRebate = false;
		}
		if (showRebate) {
			makeRebateText(ViewUtil.formatPrice(amount * mWJBCouponResult.getRebate()));
		}

		ly_payment_info.isShowRebate(showRebate);
	}

	private void makeRebateText(String rebate) {
		ly_payment_info.setRebatePrice(rebate);
	}

	private void makeFactPayText(String factPay) {
		ly_payment_info.setFactPay(factPay);
	}

	/**
	 * Takes off the coupon first, then the coins. This method changes state: a coupon covering the
	 * whole price turns isCoinPay off and returns 0. A coin offset larger than what remains is cut
	 * to that remainder and the spend label is updated. Example: price 30, coupon 10, coins 25
	 * leave 20; the offset becomes 20 and the result is 0.
	 */
	public double calcPayAmount() {
		double remain = mOrderInfo.getMoney();
		if (isUseCoupon) {
			remain -= couponOffsetPrice;
			if (remain <= 0) {
				isCoinPay = false;
				return 0;
			}
		}

		if (isCoinPay) {
			if (remain - coinOffsetPrice <= 0) {
				coinOffsetPrice = remain;

				double showBBnum = Double.parseDouble(DecimalUtil.halfUp2Bit0(coinOffsetPrice / mWJBCouponResult.getBbRate()));
				if (showBBnum > mWJBCouponResult.getBb()) {
					showBBnum = mWJBCouponResult.getBb();
				}

				ly_payment_info.setSpendCoin(true, String.valueOf(showBBnum));

				remain = 0;
			} else {
				remain -= coinOffsetPrice;
			}
		}

		return remain;
	}

	@Override
	public void onClick(View v) {
		if (v == tv_back) {
			// 当前是优惠券界面的时候，退出界面，当前是支付方式的时候，退回上一层
			classTypeInt = PT_ORDER;

			if (SDK.getInstance().isWJB() && mWJBCouponResult != null) {
				if (ly_payment_cashPay.getVisibility() == View.VISIBLE) {
					tv_title_name.setText("支付中心");
					ly_payment_info.setVisibility(View.VISIBLE);
					ly_payment_cashPay.setVisibility(View.GONE);
					initTipView();
					title_close.setVisibility(View.VISIBLE);

				} else {

					mPayBy = 2; // 恢复默认支付
					dismiss();

				}
			} else {

				mPayBy = 2; // 恢复默认支付
				dismiss();
			}
		} else if (v == title_close) {
			dismiss();
		} else if (v == bind_btn) {
			dismiss();
			SDKActivity.isInitAllView = true;
			SDK.getInstance().toBindPhone(SDK.context, SDK.mListener);

		} else if (v == download_btn) {
			AppUtil.downloadApk(mContext);
		}
	}

	public OrderView(Context context) {
		super(context);
	}

	public OrderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 专门调用支付界面时引用这个
	public OrderView(Context context, OrderInfo orderInfo, OrderListener orderListener) {
		super(context);
		mContext = context;
		mOrderListener = orderListener;
		mOrderInfo = orderInfo;
		doInitViewFromLayout();
		doInitListener();
		doInitDefaultEvent();
		initTipView();
	}

	/**
	 * 关闭界面交给监听器处理
	 */
	public void dismiss() {
		classTypeInt = PT_ORDER;
		if (mOrderListener != null) {
			mOrderListener.onOrderViewExit();
		}
	}

	public void showOrderView() {
		initTipView();

	}

	/**
	 * 支付猩币时初始化提示界面
	 */
	public void initTipView() {
		if (SDK.getInstance().isWJB()) {
			if (SDK.getInstance().isVisitor()) {
				tip_view.setVisibility(View.VISIBLE);
				bind_view.setVisibility(View.GONE);
			} else {
				boolean installed = AppUtil.isAppInstalled(mContext);
				if (installed) {
					tip_view.setVisibility(View.GONE);
				} else {
					tip_view.setVisibility(View.VISIBLE);
					bind_view.setVisibility(View.VISIBLE);
				}
			}

		} else {
			tip_view.setVisibility(GONE);
		}
	}

	/**
	 * 用户点击确认支付
	 */
	private void confirmToPayThisOrder() {
		if (SDK.getInstance().isWJB()) {

			String couponID = null;
			String couponMoney = null;
			String coinPayTotal= null;
			String coinRate=null;

			// 用于判断是否需要选择优惠券
			if (isUseCoupon) {
				couponID = mWJBCouponResult.getCouponList().get(couponIndex).id;
				couponMoney = mWJBCouponResult.getCouponList().get(couponIndex).money;
			}
			// 用于判断当前是否选择了猩币支付
			if (isCoinPay) {
				// 用于判断当前的猩币使用数量
				if (Double.parseDouble(DecimalUtil.halfUp2Bit0(coinOffsetPrice / mWJBCouponResult.getBbRate())) > mWJBCouponResult.getBb()) {
					coinPayTotal = "" + mWJBCouponResult.getBb();
				} else {
					coinPayTotal = DecimalUtil.halfUp2Bit0(coinOffsetPrice / mWJBCouponResult.getBbRate());
				}
				coinRate = ViewUtil.formatPrice(mWJBCouponResult.getBbRate());
			}

			if (!isUseCoupon && !isCoinPay) {
				if (mOrderListener != null)
					mOrderListener.onOrderApply(mPayBy, 0, mOrderInfo.getMoney(), calcPayAmount(), couponID, couponMoney,coinPayTotal,coinRate);
			} else {

				if (calcPayAmount() == 0) {
					if (mOrderListener != null)
						mOrderListener.onOrderApply(11, 0, mOrderInfo.getMoney(), calcPayAmount(), couponID, couponMoney,coinPayTotal,coinRate);
				} else {
					if (mOrderListener != null)
						mOrderListener.onOrderApply(11, mPayBy, mOrderInfo.getMoney(), calcPayAmount(), couponID, couponMoney,coinPayTotal,coinRate);
				}
			}
		} else {
			if (mOrderListener != null)
				mOrderListener.onOrderApply(mPayBy, 0, mOrderInfo.getMoney(), 0, null, null,null,null);
		}

		// Keeps the typed input so it can be compared with or restored later.
		oldInputCoinPay = et_coinPay_inputPrice.getText().toString().trim();
	}

	// 订单生成结果
	public void showH5PayView(String url) {
		showLoading();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				hideLoading();
			}
		}, 2000);

		vWeb.loadUrl(url);

	}

	/**
	 * Does nothing before doInitListener has run or while the dialog is already open.
	 */
	public void showLoading() {
		if (vProgress == null || vProgress.isShowing()) {
			return;
		} else {
			vProgress.show();
		}
	}

	public void hideLoading() {
		// Skips the dismiss once the Activity is finishing.
		if (!isValidContext(mContext))
			return;

		if (vProgress != null && vProgress.isShowing())
			vProgress.dismiss();
	}

	private boolean isValidContext(Context c) {
		Activity a = (Activity) c;
		if (a == null || a.isFinishing()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Callbacks the host uses to react to coupon loading, order confirmation, exit and payment
	 * success.
	 */
	public interface OrderListener {

		/**
		 * 为支付界面准备好了优惠券列表
		 */
		void onCouponReady();

		/**
		 * 申请订单支付SDK相关组件，主要是优惠券选择以及猩币支付
		 * 
		 * @param payBy
		 * @param money
		 * @param payMoney
		 */
		void onOrderApply(int payBy, int isJfype, int money, double payMoney, String couponID, String couponMoney,String coinPayTotal,String coinRate);

		void onOrderViewExit();

		void onOrderViewSizeChange(boolean isShrunk);

		void orderPaySuccess();
	}

	@Override
	public void screenCutOut(Bundle outBundle) {
		if (SDK.getInstance().isWJB()) {
			if (couponIndex != -1)
				outBundle.putString("couponId", mWJBCouponResult.getCouponList().get(couponIndex).id);
			outBundle.putBoolean("isUseCoupon", isUseCoupon);
			outBundle.putBoolean("isCoinPay", isCoinPay);
			outBundle.putBoolean("enableInputCoin", et_coinPay_inputPrice.isEnabled());
			outBundle.putString("inputCoinPay", et_coinPay_inputPrice.getText().toString().trim());
			outBundle.putInt("payType", mPayBy);
		}
	}

	@Override
	public void screenCutIn(Bundle inBundle) {
		if (mPayBy == 2) {
			ly_payment_cashPay.toggleAliTicker(true);
			ly_payment_cashPay.toggleWeChatTicker(false);
			ly_payment_cashPay.toggleUNTicker(false);

		} else if (mPayBy == 20) {
			ly_payment_cashPay.toggleAliTicker(false);
			ly_payment_cashPay.toggleWeChatTicker(true);
			ly_payment_cashPay.toggleUNTicker(false);

		}
		if (SDK.getInstance().isWJB()) {
			isViewFromScreenCut = true;
			couponId = inBundle.getString("couponId", "");
			oldInputCoinPay = inBundle.getString("inputCoinPay", "0");
			isUseCoupon = inBundle.getBoolean("isUseCoupon", false);
			isCoinPay = inBundle.getBoolean("isCoinPay", false);
			et_coinPay_inputPrice.setEnabled(inBundle.getBoolean("enableInputCoin", false));
			mPayBy = inBundle.getInt("payType", 2);
			String inputCoinPay = inBundle.getString("inputCoinPay", "");
			et_coinPay_inputPrice.setText(inputCoinPay);
		}
	}

	/**
	 * Finds the saved coupon id in the fresh list; if several coupons match, the last one wins. If
	 * none matches, couponIndex keeps its value. Restoring the input runs the TextWatcher, and so
	 * updateView, before the cash amount is written.
	 */
	private void loadScreenCutOldData() {
		List<WJBCouponResult.Coupon> couponList = mWJBCouponResult.getCouponList();
		if (couponList != null && couponList.size() > 0) {
			// * 更新优惠券Spinnner
			ly_payment_info.showCoupon(true);
			if (pop_coupon_selection != null)
				pop_coupon_selection.setList(couponList, -1);
			for (int i = 0; i < couponList.size(); i++) {
				WJBCouponResult.Coupon coupon = couponList.get(i);
				if (couponId.equals(coupon.id)) {
					couponIndex = i;
					// 选中之前使用的优惠券
					if (pop_coupon_selection != null)
						pop_coupon_selection.setList(couponList, couponIndex);
				}
			}
		}
		et_coinPay_inputPrice.setText(oldInputCoinPay);
		ly_payment_cashPay.setOrderAmount("￥" + DecimalUtil.halfUp2Bit0(calcPayAmount()));
	}

}
