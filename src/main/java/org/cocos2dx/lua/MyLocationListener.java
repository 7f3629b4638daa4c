/*
 * Receives Baidu location callbacks and turns each fix into a JSON-style text passed to a native
 * LocationResult method. A shared LocationClient is set with SetLocationClient and started with
 * StartLocation. After each result, the client is stopped, so each start delivers one report.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public class MyLocationListener implements BDLocationListener {

	private static MyLocationListener		instance		= null;
	public static LocationClient			mLocationClient	= null;
	public static int						RetryCount		= 3;
	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static MyLocationListener getInstance() {
		if (instance == null) {
			instance = new MyLocationListener();
		}
		return instance;
	}
	public static void SetLocationClient(LocationClient client){
		mLocationClient = client;
	}
	/**
	 * Does nothing until SetLocationClient has supplied a client.
	 */
	public static void StartLocation(){
		if(mLocationClient != null){
			mLocationClient.start();
		}
	}
	/**
	 * Implemented in native code; calling it before that library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void LocationResult(String	result);
	@Override
	public void onReceiveLocation(BDLocation location) {

		// Always writes the location type under the key "error code". GPS, network and offline
		// fixes add latitude, longitude and a description. The three failure types add only a
		// description. Any other type yields just {"error code" : N}.
		StringBuffer sb = new StringBuffer(256);
		sb.append("{");
		sb.append("\"error code\" : ");
		sb.append(location.getLocType());
		if (location.getLocType() == BDLocation.TypeGpsLocation) {
			sb.append(",\"latitude\" : ");
			sb.append(location.getLatitude());
			sb.append(",\"longitude\" : ");
			sb.append(location.getLongitude());
			sb.append(",\"describe\" : ");
			sb.append("\"gps定位成功\"");
		} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
			sb.append(",\"latitude\" : ");
			sb.append(location.getLatitude());
			sb.append(",\"longitude\" : ");
			sb.append(location.getLongitude());
			sb.append(",\"describe\" : ");
			sb.append("\"网络定位成功\"");
		} else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
			sb.append(",\"latitude\" : ");
			sb.append(location.getLatitude());
			sb.append(",\"longitude\" : ");
			sb.append(location.getLongitude());
			sb.append(",\"describe\" : ");
			sb.append("\"离线定位成功，离线定位结果也是有效的\"");
		} else if (location.getLocType() == BDLocation.TypeServerError) {
			sb.append(",\"describe\" : ");
			sb.append("\"服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因\"");
		} else if (location.getLocType() == BDLocation.TypeNetWorkException) {
			sb.append(",\"describe\" : ");
			sb.append("\"网络不同导致定位失败，请检查网络是否通畅\"");
		} else if (location.getLocType() == BDLocation.TypeCriteriaException) {
			sb.append(",\"describe\" : ");
			sb.append("\"无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机\"");
		}

		sb.append("}");
		String	LocationRet = sb.toString();
		Log.i("BaiduLocationApiDem", LocationRet);
		Log.i("LocationResult", LocationRet);
		LocationResult(LocationRet);
		// Stopping here ends updates after one result, so StartLocation must be called again for
		// the next fix.
		if(mLocationClient != null){
			mLocationClient.stop();
		}

	}

	@Override
	public void onConnectHotSpotMessage(String arg0, int arg1) {
	}

}
