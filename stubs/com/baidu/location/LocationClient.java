package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for the Baidu location SDK's client (an outside SDK that is not rebuilt here). start() hands
 * one fix, made from Android's last known location (GPS first, then network), to the registered
 * listener; with neither, the fix carries TypeCriteriaException.
 */
public class LocationClient {
	private final Context context;
	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		started = true;
		if (listener != null) {
			listener.onReceiveLocation(lastKnownFix());
		}
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation lastKnownFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (gps != null) {
				return new BDLocation(BDLocation.TypeGpsLocation, gps.getLatitude(), gps.getLongitude());
			}
			Location network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (network != null) {
				return new BDLocation(BDLocation.TypeNetWorkLocation, network.getLatitude(), network.getLongitude());
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return new BDLocation(BDLocation.TypeCriteriaException, 0, 0);
	}
}
