/*
 * Hosts the SDK for the tests. onCreate starts SDK init, and login and buy pass this activity to
 * the SDK singleton as both context and listener. Each listener callback appends a short line to
 * heard, which tests read back in arrival order. OnOrderFinish also keeps the order result so
 * tests can check its ext data.
 */
package com.tallevel.game;

import android.app.Activity;
import android.os.Bundle;

import com.tallevel.sdk.OnSDKListener;
import com.tallevel.sdk.SDK;
import com.tallevel.sdk.entity.SDKOrderResult;

import java.util.ArrayList;
import java.util.List;

/** The example game: it embeds the SDK as the README shows and keeps each callback it hears. */
public class GameActivity extends Activity implements OnSDKListener {
	/**
	 * Callback lines in arrival order, e.g. "order finish 100" for code 100; tests mostly read the
	 * last entry.
	 */
	public final List<String> heard = new ArrayList<String>();
	public SDKOrderResult orderResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Init starts with the activity, so SDK calls made before it completes are refused, e.g.
		// login with 901 and buy with -1.
		SDK.getInstance().init(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The permission answer is forwarded so the SDK can go on with the init that waits for it;
		// InitTest shows login staying at 901 until this runs.
		SDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public int login() {
		return SDK.getInstance().login(this, this);
	}

	public int buy(String orderNo, int amount, String ext) {
		// Title and product are fixed, so only order number, amount and ext vary per test; the
		// SDK's return code, 100 on success, goes straight back to the caller.
		return SDK.getInstance().order(this, orderNo, "Game", "Gems", amount, ext, this);
	}

	@Override
	public void OnLoginFinish(int uid, String userName) {
		heard.add("login " + uid + " " + userName);
	}

	@Override
	public void OnLoginCancel() {
		heard.add("login cancel");
	}

	@Override
	public void OnOrderApply() {
		heard.add("order apply");
	}

	@Override
	public void OnOrderCancel(String orderNo) {
		heard.add("order cancel " + orderNo);
	}

	@Override
	public void OnOrderFinish(int code, SDKOrderResult rs) {
		orderResult = rs;
		heard.add("order finish " + code);
	}

	@Override
	public void onLogout() {
		heard.add("logout");
	}

	@Override
	public void onToggleAccount() {
		heard.add("toggle");
	}
}
