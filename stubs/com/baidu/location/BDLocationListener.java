package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener interface (an outside SDK that is not rebuilt here).
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onConnectHotSpotMessage(String message, int code);
}
