/*
 * Fetches a user's balance for a game and wraps it in a PublicBalanceResult. Unlike most loaders
 * here, it takes the uid and game id from setParams rather than the SDK singleton, together with
 * an is_chairman value. onParseResponse always copies info into the message, then sets the code to
 * 0 for a success flag or -1 for any other.
 */
package com.tallevel.sdk.loader;

import com.tallevel.sdk.loader.result.PublicBalanceResult;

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

public class NewPublicBalanceLoader extends AbsHttpLoader<PublicBalanceResult> {
	private static final String TAG = "NewPublicBalanceLoader";

	private String mUID;
	private String mIsChairMan;
	private String mComefrom;

	/**
	 * All three strings are sent exactly as given, so the caller chooses the textual form of the
	 * chairman flag.
	 */
	public void setParams(String uid, String isChairMan, String comefrom) {
		mUID = uid;
		mIsChairMan = isChairMan;
		mComefrom = comefrom;
	}

	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/publicOrder/balance";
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
			list.add(new BasicNameValuePair("uid", mUID));
			list.add(new BasicNameValuePair("is_chairman", mIsChairMan));
			list.add(new BasicNameValuePair("game_id", mComefrom));
			return new UrlEncodedFormEntity(reorderParam(list), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected PublicBalanceResult onParseResponse(Header[] headers, String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			PublicBalanceResult result = new PublicBalanceResult();
			result.setResultMsg(jsonObj.optString("info", ""));
			// The balance is read only on success and defaults to 0 when ptb is absent. A missing
			// data or obj throws inside the try, so the method returns null instead of a result.
			// Example: {"flag":"fail","info":"x"} gives code -1, message "x" and no balance set.
			if (jsonObj.optString("flag", "").equals("success")) {
				result.setResultCode(0);
				result.setPtb(jsonObj.optJSONObject("data").optJSONObject("obj").optDouble("ptb", 0));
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
