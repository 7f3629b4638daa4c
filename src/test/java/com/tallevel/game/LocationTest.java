/*
 * Sends the game's location listener through a LocationClient under Robolectric. The first
 * request, with no location known, produces a JSON error result with code 62. After a GPS fix is
 * set as the last known location, a second request produces code 61 with that fix's coordinates
 * and leaves the client stopped. Results are read back from the log under the tag LocationResult.
 */
package com.tallevel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.LocationClient;

import org.cocos2dx.lua.MyLocationListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** The game's Lua side asks for one fix; LocationResult is the game's native code, a no-op here. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.cocos2dx.lua")
public class LocationTest {

	@Test
	public void oneFixGoesToTheGameAsJsonThenTheClientStops() {
		Application app = RuntimeEnvironment.getApplication();
		LocationClient client = new LocationClient(app);
		client.registerLocationListener(MyLocationListener.getInstance());
		// Both links are set before StartLocation: the listener singleton is registered on this
		// client and also handed it.
		MyLocationListener.SetLocationClient(client);

		MyLocationListener.StartLocation();
		assertEquals("{\"error code\" : 62,\"describe\" : \"无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机\"}",
				lastResult());

		Location gps = new Location(LocationManager.GPS_PROVIDER);
		gps.setLatitude(30.25);
		gps.setLongitude(120.5);
		// 30.25 and 120.5 set here reappear as the latitude and longitude in the JSON of the next
		// result.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
		MyLocationListener.StartLocation();
		assertEquals("{\"error code\" : 61,\"latitude\" : 30.25,\"longitude\" : 120.5,\"describe\" : \"gps定位成功\"}", lastResult());
		// The client is no longer started once one fix has been delivered.
		assertFalse(client.isStarted());
	}

	private static String lastResult() {
		// Takes the newest entry, since the tag collects the results of both requests.
		java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LocationResult");
		return logs.get(logs.size() - 1).msg;
	}
}
