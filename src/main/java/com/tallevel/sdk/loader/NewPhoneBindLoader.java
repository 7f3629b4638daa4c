/*
 * Binds a phone number to an account by sending the phone, its verification code, the username and
 * the game id as a UTF-8 form. setParams must run before the entity is built, because
 * onPrepareEntity reads the three fields it stores. The reply goes unchanged to parseFlagResult.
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

public class NewPhoneBindLoader extends AbsHttpLoader<Result> {
	private static final String TAG = "NewPhoneBindLoader";

	private String mPhone;
	private String mCode;
	private String mAccount;

	/**
	 * Only stores the values; nothing is checked here.
	 */
	public void setParams(String phone, String code, String account) {
		mPhone = phone;
		mCode = code;
		mAccount = account;
	}

	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/userCenter/bind_phone";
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
			// The server field for the code is named captcha, while setParams calls it code.
			list.add(new BasicNameValuePair("captcha", mCode));
			list.add(new BasicNameValuePair("username", mAccount));
			// The game id comes from the SDK singleton at build time, not from setParams.
			list.add(new BasicNameValuePair("game_id", SDK.getInstance().getComefrom()));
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
