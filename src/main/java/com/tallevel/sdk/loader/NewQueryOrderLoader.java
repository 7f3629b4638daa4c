/*
 * Asks the server whether an order has been paid, sending the order number from setParams and the
 * current user id. onParseResponse builds an OrderStatus whose message comes from info and whose
 * code is 0 for a success flag and -1 otherwise. The paid state is read only on success.
 */
package com.tallevel.sdk.loader;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.loader.result.OrderStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NewQueryOrderLoader extends AbsHttpLoader<OrderStatus> {
	private static final String TAG = "NewQueryOrderLoader";

	private String mOrderNo;

	public void setParams(String orderNo) {
		mOrderNo = orderNo;
	}

	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/publicOrder/verify_pay_status";
	}

	@Override
	protected Map<String, String> onPrepareHeaders() {
		return null;
	}

	@Override
	protected HttpEntity onPrepareEntity() {
		try {
			// 需要传递的参数
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("orderno", mOrderNo));
			list.add(new BasicNameValuePair("uid", "" + SDK.getInstance().getUserID()));
			return new UrlEncodedFormEntity(reorderParam(list), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected OrderStatus onParseResponse(Header[] headers, String response) {
		try {
			// Text that is not JSON throws here and the method returns null. Callers must
			// therefore handle null separately from code -1.
			JSONObject jsonObj = new JSONObject(response);
			OrderStatus orderStatus = new OrderStatus();
			orderStatus.setResultMsg(jsonObj.optString("info", ""));
			if (jsonObj.optString("flag", "").equals("success")) {
				orderStatus.setResultCode(0);
				JSONObject obj = jsonObj.optJSONObject("data").optJSONObject("obj");
				// Only an is_pay_status of exactly "1" counts as paid. Any other value, including
				// a missing key (optString gives ""), becomes "0". Example: "2" gives "0".
				orderStatus.setOrderStatus("1".equals(obj.optString("is_pay_status")) ? "1" : "0");
			} else {
				orderStatus.setResultCode(-1);
			}
			return orderStatus;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
