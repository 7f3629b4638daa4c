/*
 * Registers an account by phone and captcha, posting them with a channel, the SDK's game_id and
 * PhoneInfo.IMEI as udid. The reply goes through the login parser, so a successful registration
 * yields the same LoginResult as a login.
 */
package com.tallevel.sdk.loader;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.loader.result.LoginResult;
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

public class NewCodeRegisterLoader extends AbsHttpLoader<LoginResult> {
	private static final String TAG = "NewCodeRegisterLoader";

	private String mPhone;
	private String mCode;
	private String mChannel;

	public void setParams(String phone, String code, String channel) {
		mPhone = phone;
		mCode = code;
		mChannel = channel;
	}

	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/userCenter/sdk_code_register";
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
			list.add(new BasicNameValuePair("phone", mPhone));
			list.add(new BasicNameValuePair("captcha", mCode));
			list.add(new BasicNameValuePair("app_channel", mChannel));
			list.add(new BasicNameValuePair("game_id", SDK.getInstance().getComefrom()));
			// PhoneInfo.IMEI is a static field read at request time, so it must be filled in
			// before startLoad.
			list.add(new BasicNameValuePair("udid", PhoneInfo.IMEI));
			// reorderParam sorts the five fields by name: app_channel, captcha, game_id, phone,
			// udid.
			return new UrlEncodedFormEntity(reorderParam(list), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected LoginResult onParseResponse(Header[] headers, String response) {
		return NewLoginLoader.parseLoginResult(response);
	}
}
