/*
 * Password login: posts the username, the upper-cased StringUtil.md5 of the password and the SDK's
 * game_id. The reply is parsed with parseLoginResult, which the phone-code login and register
 * loaders also use.
 */
package com.tallevel.sdk.loader;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.loader.result.LoginResult;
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

public class NewLoginLoader extends AbsHttpLoader<LoginResult> {
	private static final String TAG = "NewLoginLoader";

	private String mUserName;
	private String mPwd;

	public void setParams(String userName, String pwd) {
		mUserName = userName;
		mPwd = pwd;
	}

	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/userCenter/sdk_login";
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
			// The plain password never goes into the form; only the upper-cased md5 string does.
			list.add(new BasicNameValuePair("password", StringUtil.md5(mPwd).toUpperCase()));
			list.add(new BasicNameValuePair("game_id", SDK.getInstance().getComefrom()));
			return new UrlEncodedFormEntity(reorderParam(list), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected LoginResult onParseResponse(Header[] headers, String response) {
		return parseLoginResult(response);
	}

	/** 登录类接口共用的解析：失败时 code 为 103 表示帐号被封禁 */
	static LoginResult parseLoginResult(String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			LoginResult result = new LoginResult();
			result.setResultMsg(jsonObj.optString("info", ""));
			if (jsonObj.optString("flag", "").equals("success")) {
				result.setResultCode(0);
				// A success reply without data or obj throws a NullPointerException here, which
				// also ends as -2.
				JSONObject obj = jsonObj.optJSONObject("data").optJSONObject("obj");
				// uid arrives as a string and is parsed to an int. A missing uid becomes 0, while
				// a non-numeric one throws, turning the whole reply into a parse error (-2).
				result.setUserID(Integer.parseInt(obj.optString("uid", "0")));
				result.setUserName(obj.optString("username"));
				result.setSID(obj.optString("sid"));
				result.setToken(obj.optString("token"));
				result.setUserImg(obj.optString("user_img"));
				result.setIsChairMan(obj.optString("is_chairman"));
				result.setRegType(obj.optString("reg_type"));
			} else {
				// Only server code 103 is kept; every other failure code, for example 104,
				// collapses to -1, and both are delivered with the info text.
				result.setResultCode(jsonObj.optInt("code") == 103 ? 103 : -1);
			}
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
