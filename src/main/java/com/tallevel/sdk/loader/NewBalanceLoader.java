/*
 * Fetches a user's balance and coupon list by posting uid and game_id, which setParams must set
 * before startLoad. A success flag gives code 0, the user_money value and one Coupon for each
 * coupon_user entry. Any other flag gives -1, which the base class delivers as a failure finish
 * carrying the info text.
 */
package com.tallevel.sdk.loader;

import com.tallevel.sdk.loader.result.WJBUcenterResult;
import com.tallevel.sdk.loader.result.WJBUcenterResult.Coupon;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewBalanceLoader extends AbsHttpLoader<WJBUcenterResult> {
	private static final String TAG = "NewBalanceLoader";

	private String mUID;
	private String mComefrom;

	public void setParams(String uid, String comefrom) {
		mUID = uid;
		mComefrom = comefrom;
	}

	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/userCenter/sdk_balance";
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
			list.add(new BasicNameValuePair("game_id", mComefrom));
			return new UrlEncodedFormEntity(reorderParam(list), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected WJBUcenterResult onParseResponse(Header[] headers, String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			WJBUcenterResult result = new WJBUcenterResult();
			result.setResultMsg(jsonObj.optString("info", ""));
			if (jsonObj.optString("flag", "").equals("success")) {
				result.setResultCode(0);
				JSONObject objObj = jsonObj.optJSONObject("data").optJSONObject("obj");
				// optDouble with a default of 0 means a missing or non-numeric user_money reads as
				// 0.
				result.setBb(objObj.optDouble("user_money", 0));

				List<Coupon> list = new ArrayList<Coupon>();
				JSONArray couponArrObj = objObj.optJSONArray("coupon_user");
				// A missing coupon_user array gives an empty list rather than null.
				for (int i = 0; couponArrObj != null && i < couponArrObj.length(); i++) {
					// getJSONObject throws if an entry is not an object; the whole result is then
					// discarded and the request ends as a parse error (-2).
					JSONObject itemObj = couponArrObj.getJSONObject(i);
					Coupon coupon = new Coupon();
					coupon.id = itemObj.optString("id");
					// couponID and lessMoney copy id and coupon_money, so each pair holds the same
					// string.
					coupon.couponID = coupon.id;
					coupon.type = itemObj.optString("coupon_type");
					coupon.title = itemObj.optString("title");
					coupon.money = itemObj.optString("coupon_money");
					coupon.lessMoney = coupon.money;
					coupon.fullMoney = itemObj.optString("max_coupon_money");
					coupon.discount = itemObj.optString("discount");
					coupon.createTime = itemObj.optString("create_time");
					coupon.activeTime = itemObj.optString("active_time");
					coupon.zd = itemObj.optString("zd_text");
					coupon.desc = itemObj.optString("description");
					coupon.status = itemObj.optString("status");
					list.add(coupon);
				}
				result.setCouponList(list);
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
