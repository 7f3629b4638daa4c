/*
 * Asks the server to send a verification code to a phone number, for the purpose chosen by the
 * type string. Because the loader is typed to Object, callers tell outcomes apart with instanceof.
 * A third outcome is null, returned when the reply text is not valid JSON.
 */
package com.tallevel.sdk.loader;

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
import org.json.JSONObject;

/** 发送验证码：成功返回 Boolean.TRUE，失败返回带提示的 Result */
public class NewSendResetCodeLoader extends AbsHttpLoader<Object> {
	private static final String TAG = "NewSendResetCodeLoader";

	private String mPhone;
	// 8 验证码登录，5 注册，0 找回密码，1 绑定手机
	private String mType;

	/**
	 * The type is passed through unchecked, so it must be one of the codes listed on mType.
	 */
	public void setParams(String phone, String type) {
		mPhone = phone;
		mType = type;
	}

	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/userCenter/send_code";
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
			list.add(new BasicNameValuePair("type", mType));
			// Only the phone and type are sent; no game id or user id is attached.
			return new UrlEncodedFormEntity(reorderParam(list), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected Object onParseResponse(Header[] headers, String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			if (jsonObj.optString("flag", "").equals("success")) {
				return Boolean.TRUE;
			}
			Result result = new Result();
			result.setResultCode(-1);
			// The server's info text becomes the message that callers show on failure, and "" if
			// it is absent.
			result.setResultMsg(jsonObj.optString("info", ""));
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
