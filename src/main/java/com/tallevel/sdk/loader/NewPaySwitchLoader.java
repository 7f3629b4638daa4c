/*
 * Asks the server for this game's payment switches and reduces the reply to one string. The three
 * onPrepare overrides supply the address, no extra headers and a UTF-8 form body that holds only
 * the game id. onParseResponse turns the reply text into the result.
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

/** 支付开关：返回 "<支付宝>_<微信>"，"1" 为开启 */
public class NewPaySwitchLoader extends AbsHttpLoader<String> {
	private static final String TAG = "NewPaySwitchLoader";

	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/sdkConfig/pay_switch";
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
	protected String onParseResponse(Header[] headers, String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			// Only a "success" flag yields a value. Any other flag, text that is not JSON, or a
			// missing data or obj object gives null: optJSONObject returns null and the next call
			// throws inside the try.
			if (jsonObj.optString("flag", "").equals("success")) {
				JSONObject obj = jsonObj.optJSONObject("data").optJSONObject("obj");
				// Absent keys default to "0", so an obj holding only alipay "1" yields "1_0".
				return obj.optString("alipay", "0") + "_" + obj.optString("wx", "0");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
