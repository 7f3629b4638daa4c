/*
 * Fetches a user's coupons for an amount and game, and builds a WJBCouponResult from the reply.
 * setParams must be called before the body is built. On success the parser reads data.obj for the
 * balance, two percentages and a coupon array, and turns each array entry into a Coupon.
 */
package com.tallevel.sdk.loader;

import com.tallevel.sdk.loader.result.WJBCouponResult;
import com.tallevel.sdk.loader.result.WJBCouponResult.Coupon;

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

public class NewWJBCouponLoader extends AbsHttpLoader<WJBCouponResult>{
	private static final String TAG = "NewWJBCouponLoader";
	
	String mUID;
	float mMoney;
	String mComefrom;
	
	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/userCenter/sdk_get_coupon";
	}
	
	/**
	 * comefrom is later posted under the key game_id, not under its own name.
	 */
	public void setParams(String  uid, float money, String comefrom) {
		mUID = uid;
		mMoney = money;
		mComefrom = comefrom;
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
			// Float.toString formats the amount, so 6 is sent as "6.0" and 9.9 as "9.9".
			list.add(new BasicNameValuePair("money", Float.toString(mMoney)));
			list.add(new BasicNameValuePair("game_id", mComefrom));

			return new UrlEncodedFormEntity(reorderParam(list), "utf-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected WJBCouponResult onParseResponse(Header[] headers, String response) {
		try {
			JSONObject jsonObj = new JSONObject(response);
			WJBCouponResult cResult = new WJBCouponResult();
			
			// Any flag other than "success" still returns a non-null result, with code -1 and no
			// coupon list set.
			if (jsonObj.optString("flag", "").equals("success")) {
				cResult.setResultCode(0);
				
				// If data or obj is missing, optJSONObject returns null, and the next call throws
				// into the outer catch, which makes the whole result null.
				JSONObject objObj = jsonObj.optJSONObject("data").optJSONObject("obj");
				
				// optDouble gives NaN for a missing key, so absent figures show up as NaN, not 0.
				cResult.setBb(objObj.optDouble("user_money"));
				cResult.setBbRate(objObj.optDouble("coins_percentage"));
				cResult.setRebate(objObj.optDouble("rebate_percentage"));
				JSONArray couponArrObj = objObj.optJSONArray("coupon_user");
				
				List<Coupon> list = new ArrayList<Coupon>();
				// A missing coupon_user array, or an entry that is not an object (getJSONObject
				// throws), discards every coupon and returns null.
				for (int i = 0; i < couponArrObj.length(); i++) {
					JSONObject itemObj = couponArrObj.getJSONObject(i);
					Coupon coupon = new Coupon();
					
					coupon.id =  itemObj.optString("id");
					coupon.coupon_type =  itemObj.optString("coupon_type");
					coupon.title =  itemObj.optString("title");
					coupon.money =  itemObj.optString("coupon_money");
					coupon.create_time =  itemObj.optString("create_time");
					coupon.active_time =  itemObj.optString("active_time");
					coupon.zd_text =  itemObj.optString("zd_text");
					coupon.description =  itemObj.optString("description");
					try {
						// lock_time is taken as seconds from now and shifted to an absolute
						// epoch-seconds value. For example, lock_time 3600 at now 1,000,000 s
						// gives 1,003,600. A missing value reads as 0, which gives the current
						// time.
						coupon.lockTime =  itemObj.optLong("lock_time");
						coupon.lockTime += System.currentTimeMillis()/1000;
						
					} catch (Exception ex) {
					}
					coupon.status =  itemObj.optString("status");
					coupon.max_coupon_money =  itemObj.optString("max_coupon_money");
					
					list.add(coupon);
				}
				cResult.setCouponList(list);
				
			} else {
				cResult.setResultCode(-1);
			}
			return cResult;
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Null means the reply could not be parsed; a parsed failure comes back as code -1
		// instead.
		return null;
	}
	
	private void delTime(Coupon coupon){
	}
}
