/*
 * Registers a new account and turns the server reply into a RegisterResult. setParams stores the
 * input. onPrepareEntity sends that input with the password digested, the game id from the SDK
 * singleton and PhoneInfo.IMEI as udid. onParseResponse sets the message and code, and on success
 * copies the account fields from data.obj.
 */
package com.tallevel.sdk.loader;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.loader.result.RegisterResult;
import com.tallevel.sdk.utils.PhoneInfo;
import com.tallevel.sdk.utils.StringUtil;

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

public class NewRegisterLoader extends AbsHttpLoader<RegisterResult> {
	private static final String TAG = "NewRegisterLoader";

	/**
	 * Sent as is_phone, "1" when true and "0" otherwise.
	 */
	private boolean mIsPhone;
	private String mUserName;
	private String mPwd;
	private String mCaptcha;
	private String mChannel;

	public void setParams(boolean isPhone, String userName, String pwd, String captcha, String channel) {
		mIsPhone = isPhone;
		mUserName = userName;
		mPwd = pwd;
		mCaptcha = captcha;
		mChannel = channel;
	}

	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/userCenter/sdk_register";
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
			list.add(new BasicNameValuePair("username", mUserName));
			// The form carries the upper-cased StringUtil.md5 of the password, not the password as
			// typed.
			list.add(new BasicNameValuePair("password", StringUtil.md5(mPwd).toUpperCase()));
			list.add(new BasicNameValuePair("is_phone", mIsPhone ? "1" : "0"));
			list.add(new BasicNameValuePair("captcha", mCaptcha));
			list.add(new BasicNameValuePair("app_channel", mChannel));
			list.add(new BasicNameValuePair("game_id", SDK.getInstance().getComefrom()));
			// The device identifier is read from PhoneInfo when the form is built.
			list.add(new BasicNameValuePair("udid", PhoneInfo.IMEI));
			return new UrlEncodedFormEntity(reorderParam(list), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected RegisterResult onParseResponse(Header[] headers, String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			RegisterResult result = new RegisterResult();
			result.setResultMsg(jsonObj.optString("info", ""));
			if (jsonObj.optString("flag", "").equals("success")) {
				result.setResultCode(0);
				JSONObject obj = jsonObj.optJSONObject("data").optJSONObject("obj");
				// The uid arrives as text and is parsed to int, and a missing key gives "0".
				// Non-numeric text throws NumberFormatException, which the catch turns into a null
				// return even though the flag said success.
				result.setUserID(Integer.parseInt(obj.optString("uid", "0")));
				// optString without a default returns "" for an absent key, so these fields are
				// not null after a success.
				result.setUserName(obj.optString("username"));
				result.setSID(obj.optString("sid"));
				result.setPhone(obj.optString("phone"));
			} else {
				result.setResultCode(-1);
			}
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
