package com.reyun.sdk;

import android.util.Log;

/**
 * Stand-in for the ReYun tracking SDK (an outside analytics service that is not rebuilt here).
 * It keeps the calls the game SDK makes and only writes them to the log.
 */
public class ReYunTrack {
	private static final String TAG = "ReYunTrack";

	public static void initWithKeyAndChannelId(android.content.Context context, String appKey, String channelId) {
		Log.i(TAG, "init " + appKey + " " + channelId);
	}

	public static void exitSdk() {
		Log.i(TAG, "exit");
	}

	public static void setRegisterWithAccountID(String accountId) {
		Log.i(TAG, "register " + accountId);
	}

	public static void setLoginSuccessBusiness(String accountId) {
		Log.i(TAG, "login " + accountId);
	}
}
