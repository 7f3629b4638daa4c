/*
 * Creates a server order for the SDK's pending OrderInfo. setParams supplies the order and the
 * payment choices, onPrepareEntity adds the logged-in uid, token and comefrom from SDK, and
 * onParseResponse reads the line-based reply into an OrderResult. The parser never returns null
 * itself, so a reply without ResultCode 0 arrives as a -1 finish instead of a parse error.
 */
package com.tallevel.sdk.loader;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.entity.OrderInfo;
import com.tallevel.sdk.loader.result.OrderResult;
import com.tallevel.sdk.utils.LogUtil;
import com.tallevel.sdk.utils.SplitString;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 下单：服务器按 "key=value\r\n" 行返回订单号和支付页地址
 */
public class NewOrderLoader extends AbsHttpLoader<OrderResult> {
	private static final String TAG = "NewOrderLoader";

	private OrderInfo mOrderInfo;
	private int mPayBy;
	private int mCashPayBy;
	private double mPayMoney;
	private String mCouponID;
	private String mCoinPay;

	public void setParams(OrderInfo orderInfo, int payBy, int cashPayBy, double payMoney, String couponID, String coinPay) {
		mOrderInfo = orderInfo;
		mPayBy = payBy;
		mCashPayBy = cashPayBy;
		mPayMoney = payMoney;
		mCouponID = couponID;
		mCoinPay = coinPay;
	}

	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/sdkOrder/create_order";
	}

	@Override
	protected Map<String, String> onPrepareHeaders() {
		return null;
	}

	@Override
	protected HttpEntity onPrepareEntity() {
		try {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("uid", "" + SDK.getInstance().getUserID()));
			list.add(new BasicNameValuePair("token", SDK.getInstance().getmToken()));
			list.add(new BasicNameValuePair("comefrom", SDK.getInstance().getComefrom()));
			list.add(new BasicNameValuePair("ext_orderno", mOrderInfo.getOrderNo()));
			list.add(new BasicNameValuePair("name", mOrderInfo.getName()));
			list.add(new BasicNameValuePair("money", "" + mOrderInfo.getMoney()));
			// pay_money uses Java's double formatting, so 6 is sent as "6.0" and 0.1 as "0.1";
			// money stays an integer string such as "6".
			list.add(new BasicNameValuePair("pay_money", "" + mPayMoney));
			list.add(new BasicNameValuePair("pay_type", "" + mPayBy));
			list.add(new BasicNameValuePair("cash_pay_type", "" + mCashPayBy));
			// A null coupon becomes "" and a null coin amount becomes "0", so these two fields are
			// never sent as null.
			list.add(new BasicNameValuePair("coupon_id", mCouponID == null ? "" : mCouponID));
			list.add(new BasicNameValuePair("coin", mCoinPay == null ? "0" : mCoinPay));
			return new UrlEncodedFormEntity(reorderParam(list), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected OrderResult onParseResponse(Header[] headers, String response) {
		LogUtil.w(TAG, "RESPONSE: " + response);
		Map<String, String> params = SplitString.split(response);
		OrderResult result = new OrderResult();
		// Only the exact string "0" counts as success. A missing ResultCode gives -1, and a null
		// ResultMsg then falls back to the base class's request-error text.
		result.setResultCode("0".equals(params.get("ResultCode")) ? 0 : -1);
		result.setResultMsg(params.get("ResultMsg"));
		result.setOrderNo(params.get("OrderNo"));
		result.setActualMoney(params.get("ActualMoney"));
		result.setPayType(params.get("PayType"));
		// SDKActivity opens this value as the H5 pay page; it is null when the key is absent from
		// the reply.
		result.setIpaynow_url(params.get("ipaynow_url"));
		return result;
	}
}
