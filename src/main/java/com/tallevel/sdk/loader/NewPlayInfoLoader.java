/*
 * Reports the player's current role to the server. The user id and game id come from the SDK
 * singleton, and the role and server fields come from a RoleInfo passed to setParams. setParams
 * keeps only the reference, so the RoleInfo getters are read when onPrepareEntity builds the form,
 * not when it is set. The reply goes unchanged to parseFlagResult.
 */
package com.tallevel.sdk.loader;

import com.tallevel.sdk.SDK;
import com.tallevel.sdk.entity.RoleInfo;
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

public class NewPlayInfoLoader extends AbsHttpLoader<Result> {
	private static final String TAG = "NewPlayInfoLoader";

	private RoleInfo mRoleInfo;

	public void setParams(RoleInfo roleInfo) {
		mRoleInfo = roleInfo;
	}

	@Override
	protected String onPrepareURL() {
		return "http://app.gamecenter.example/api/userCenter/upload_role";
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
			// The user id is turned into text by concatenating it with an empty string.
			list.add(new BasicNameValuePair("uid", "" + SDK.getInstance().getUserID()));
			list.add(new BasicNameValuePair("game_id", SDK.getInstance().getComefrom()));
			// mRoleInfo must be non-null here. The catch only handles
			// UnsupportedEncodingException, so a NullPointerException from these getters leaves
			// the method.
			list.add(new BasicNameValuePair("role_id", mRoleInfo.getRoleId()));
			list.add(new BasicNameValuePair("role_name", mRoleInfo.getRoleName()));
			list.add(new BasicNameValuePair("role_level", mRoleInfo.getRoleLevel()));
			list.add(new BasicNameValuePair("server_id", mRoleInfo.getServerId()));
			list.add(new BasicNameValuePair("server_name", mRoleInfo.getServerName()));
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
