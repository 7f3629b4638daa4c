/*
 * Sends an order-cancel request and reports whether the server accepted it. The URL is a fixed
 * prefix with the order number appended, and the form body carries only the SDK's current token.
 * The caller sets the order first. The overridden hooks supply the URL, headers and body, and
 * onParseResponse maps the JSON reply to a Boolean.
 */
package com.tallevel.sdk.loader;

import com.tallevel.sdk.SDK;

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

public class NewUnlockPTBLoader extends AbsHttpLoader<Boolean>{
	private static final String TAG = "IsPhoneBindLoader";
	
	String urlHead = "http://cpsadmin.gamecenter.example/api/orderCancel/";
	
	/**
	 * setParams and setOrder both only store the order. One of them must run before the URL is
	 * built, or the default empty order leaves the URL as the bare prefix.
	 */
	public void setParams(String order) {
		this.order = order;
	}
	
	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
	
	String order = "";

	@Override
	protected String onPrepareURL() {
		// The order is appended as is: order "A12" gives the prefix followed directly by "A12".
		return urlHead + order;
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
			// The token is read when the body is built, not when the order is set, so the latest
			// token is the one posted.
			list.add(new BasicNameValuePair("_token", SDK.getInstance().getmToken()));

			return new UrlEncodedFormEntity(reorderParam(list), "utf-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// An encoding failure yields a null body.
		return null;
	}

	@Override
	protected Boolean onParseResponse(Header[] headers, String response) {
		
		// Starts as null so a reply that is not JSON returns null, not false.
		Boolean result = null;
		try {
			JSONObject jsonObj = new JSONObject(response);
			// optString turns a numeric code into text, so both {"code":0} and {"code":"0"} give
			// "0" and map to true; an absent code gives "" and maps to false.
			String code = jsonObj.optString("code", "");
			
			if("0".equals(code)){
				result = true;
			}else{
				result = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

}
