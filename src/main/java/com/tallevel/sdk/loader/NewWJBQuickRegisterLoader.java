/*
 * Requests a quick account registration for this device and parses the new account details. The
 * body posts the SDK's game id, the device IMEI as udid, and a channel id that defaults to "1". A
 * success reply's data.obj supplies uid, username, password, sid and phone for the RegisterResult.
 */
package com.tallevel.sdk.loader;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.loader.result.RegisterResult;
import com.tallevel.sdk.utils.MD5;
import com.tallevel.sdk.utils.PhoneInfo;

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

public class NewWJBQuickRegisterLoader extends AbsHttpLoader<RegisterResult> {
	private static final String	TAG	= "NewWJBQuickRegisterLoader";

	String channelId = "1";
	
	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/userCenter/sdk_quick_register";
	}
	/**
	 * Replaces the default channel "1" sent as app_channel.
	 */
	public void setParams(String channel_id) {
		channelId = channel_id;
	}

	@Override
	protected Map<String, String> onPrepareHeaders() {
		return null;
	}

	@Override
	protected HttpEntity onPrepareEntity() {
		long timeStamp = System.currentTimeMillis();
		String sign = MD5.getMD5(PhoneInfo.IMEI + SDK.getInstance().getComefrom() + timeStamp + "MTBBMkQ0NENDQ0QwQzg3MUQ4ODUxQzM0OTA5QTA2Mjg=");
		
		try {
			// 需要传递的参数
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// The game id comes from the SDK singleton when the body is built, not from this
			// loader's state.
			list.add(new BasicNameValuePair("game_id", SDK.getInstance().getComefrom()));
			list.add(new BasicNameValuePair("udid", PhoneInfo.IMEI));
			list.add(new BasicNameValuePair("app_channel", channelId));

			return new UrlEncodedFormEntity(reorderParam(list), "utf-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return null;
	}

	@Override
	protected RegisterResult onParseResponse(Header[] headers, String response) {
        RegisterResult result = null;
		try {
			result = new RegisterResult();
			JSONObject jsonObject = new JSONObject(response);
			// A non-success flag returns right away with code -1 and no account fields.
			if (jsonObject.optString("flag","").equals("success")) {
				result.setResultCode(0);
			}else{
				result.setResultCode(-1);
				return result;
			}
			
			// data and obj are read as strings and parsed again. optString gives a nested object's
			// JSON text, so this accepts both objects and JSON-encoded strings. A missing data
			// gives "", and parsing "" throws.
			String data = jsonObject.optString("data","");
			String obj = new JSONObject(data).optString("obj");
			JSONObject jsonObject2 = new JSONObject(obj);
			// A missing uid falls back to "0" and parses to 0. A non-numeric uid throws
			// NumberFormatException and ends in a null result.
			result.setUserID(Integer.parseInt(jsonObject2.optString("uid","0")));
			result.setUserName(jsonObject2.optString("username"));
			result.setPwd(jsonObject2.optString("password"));
			result.setSID(jsonObject2.optString("sid"));
			result.setPhone(jsonObject2.optString("phone"));
		}catch (Exception ex){
			ex.printStackTrace();
			// Any exception discards the partly filled result, even after code 0 was set, so
			// callers get null.
			result = null;
		}
		return result;
	}

}
