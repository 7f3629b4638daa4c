/*
 * Resets a password from a phone number, a new password and a captcha, then reports success or the
 * server's message. setParams must run before the body is built. The reply's flag sets the result
 * code, and on failure "info" becomes the message.
 */
package com.tallevel.sdk.loader;

import com.tallevel.sdk.loader.result.RegisterResult;
import com.tallevel.sdk.utils.LogUtil;
import com.tallevel.sdk.utils.MD5;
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

public class NewWJBResetLoader extends AbsHttpLoader<RegisterResult> {
	private static final String	TAG	= "RegisterLoader";
	
	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/userCenter/retrieve_password";
	}
	
	private String mUserName;
	private String mPwd;
	private String mCaptcha;
	
	/**
	 * userName is posted under the key phone.
	 */
	public void setParams(String userName, String pwd, String captcha) {
		mUserName = userName;
		mPwd = pwd;
		mCaptcha = captcha;
	}

	@Override
	protected Map<String, String> onPrepareHeaders() {
		return null;
	}

	@Override
	protected HttpEntity onPrepareEntity() {
		long timeStamp = System.currentTimeMillis();
		String sign = MD5.getMD5(mUserName + mPwd + PhoneInfo.IMEI + timeStamp + "MTBBMkQ0NENDQ0QwQzg3MUQ4ODUxQzM0OTA5QTA2Mjg=");
		
		try {
			// 需要传递的参数
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("phone", mUserName));
			// The new password is posted only as the upper-cased output of StringUtil.md5, not as
			// typed.
			list.add(new BasicNameValuePair("password", StringUtil.md5(mPwd).toUpperCase()));
			list.add(new BasicNameValuePair("captcha", mCaptcha));
			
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
            // The raw reply is logged at warning level before parsing.
            LogUtil.w(TAG, "RESPONSE: " + response);
            result = new RegisterResult();
            JSONObject jsonObj = new JSONObject(response);
            if (jsonObj.optString("flag","").equals("success")) {
                result.setResultCode(0);
                
            }else{
                result.setResultCode(-1);
                // An absent info leaves the message as an empty string.
                result.setResultMsg(jsonObj.optString("info",""));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A reply that is not JSON yields null rather than a failure code.
            result = null;
        }
        return result;
	}

}
