/*
 * Asks whether an order has been paid and returns an OrderStatus. The order number is posted as
 * orderno to a fixed URL. The status is "1" only when the flag is "success" and
 * data.obj.is_pay_status is "1"; every other parsed reply gives "0". Unparsable replies give null.
 */
package com.tallevel.sdk.loader;

import com.tallevel.sdk.loader.result.OrderStatus;
import com.tallevel.sdk.utils.LogUtil;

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

public class NewZYQueryOrderLoader extends AbsHttpLoader<OrderStatus>{
	private static final String	TAG	= "NewZYQueryOrderLoader";
	
	/**
	 * Used as is; the order goes in the form body, not the URL.
	 */
	String urlHead = "http://app.gamecenter.example/api/sdkOrder/verify_pay_status";
	
	public void setParams(String order) {
		this.order = order;
	}
	
	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
	
	String order = "";

	@Override
	protected String onPrepareURL() {
		return urlHead;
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
			list.add(new BasicNameValuePair("orderno", order));

			return new UrlEncodedFormEntity(reorderParam(list), "utf-8");
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected OrderStatus onParseResponse(Header[] headers, String response) {
		OrderStatus orderStatus = null;
		try {
			LogUtil.w(TAG, "RESPONSE: " + response);
			JSONObject jsonObject = new JSONObject(response);
			orderStatus = new OrderStatus();
			// The info message is kept whatever the flag says.
			orderStatus.setResultMsg(jsonObject.optString("info"));
			if(jsonObject.optString("flag").equals("success")) {
				orderStatus.setResultCode(0);
				
				String data = jsonObject.optString("data");
				
				// A success reply with empty or absent data counts as unpaid.
				if("".equals(data) && "".equals(data)){
					orderStatus.setOrderStatus("0");
					
				}else{
					// data and obj are parsed again from text. A missing obj gives "", and parsing
					// "" throws, which turns the result into null.
					String obj = new JSONObject(data).optString("obj");
					String is_pay_success = new JSONObject(obj).optString("is_pay_status");
					if("1".equals(is_pay_success)){
						orderStatus.setOrderStatus("1");
					}else{
						orderStatus.setOrderStatus("0");
					}
				}
			}else{
				// A non-success flag sets status "0" but sets no result code here.
				orderStatus.setOrderStatus("0");
			}
		}catch (Exception ex){
			ex.printStackTrace();
			orderStatus = null;
		}
		return orderStatus;
	}

}
