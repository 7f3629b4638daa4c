/*
 * Posts the SDK's game_id to the customer-service endpoint. It returns the data.obj object from a
 * success reply, or null otherwise, in which case the base class reports a parse error.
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

/** 客服信息：返回含 status、url 的 JSONObject */
public class CustomServiceLoader extends AbsHttpLoader<JSONObject> {
	private static final String TAG = "CustomServiceLoader";

	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/sdkConfig/customer_service";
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
			list.add(new BasicNameValuePair("game_id", SDK.getInstance().getComefrom()));
			return new UrlEncodedFormEntity(reorderParam(list), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected JSONObject onParseResponse(Header[] headers, String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			// A flag other than success also yields null, so a server refusal arrives as
			// OnLoaderError -2 rather than as a finish. A success reply without data throws here
			// and ends the same way.
			if (jsonObj.optString("flag", "").equals("success")) {
				return jsonObj.optJSONObject("data").optJSONObject("obj");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
