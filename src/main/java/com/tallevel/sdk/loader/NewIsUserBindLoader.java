/*
 * Posts a username to the phone-binding check endpoint and returns only the flag and info as a
 * Result. A success flag reports 100; anything else reaches the listener as code -1 with the info
 * text.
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

public class NewIsUserBindLoader extends AbsHttpLoader<Result> {
	private static final String TAG = "NewIsUserBindLoader";

	private String mAccount;

	public void setParams(String account) {
		mAccount = account;
	}

	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/userCenter/is_bind_phone";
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
			list.add(new BasicNameValuePair("username", mAccount));
			return new UrlEncodedFormEntity(reorderParam(list), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected Result onParseResponse(Header[] headers, String response) {
		// An info field missing from the reply becomes an empty message rather than the default
		// request-error text, because parseFlagResult defaults it to "".
		return parseFlagResult(response);
	}
}
