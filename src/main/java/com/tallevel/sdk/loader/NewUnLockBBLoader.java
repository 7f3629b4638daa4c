/*
 * Sends an order number, together with the current user id and session token from the SDK
 * singleton, to the unlock endpoint. The reply goes unchanged to parseFlagResult. setParams must
 * supply the order number before the form is built.
 */
package com.tallevel.sdk.loader;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.loader.result.Result;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class NewUnLockBBLoader extends AbsHttpLoader<Result> {
	private static final String TAG = "NewUnLockBBLoader";

	private String mOrderNo;

	public void setParams(String orderNo) {
		mOrderNo = orderNo;
	}

	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/sdkOrder/unlock_coin";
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
			// The token is read from the singleton when the form is built, not when setParams
			// runs, so the value current at that moment is the one sent.
			list.add(new BasicNameValuePair("_token", SDK.getInstance().getmToken()));
			return new UrlEncodedFormEntity(reorderParam(list), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected Result onParseResponse(Header[] headers, String response) {
		return parseFlagResult(response);
	}
}
