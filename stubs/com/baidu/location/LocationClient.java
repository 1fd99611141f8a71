package com.baidu.location;

import android.content.Context;

/**
 * Stand-in for the Baidu location SDK's LocationClient (a device service that cannot run here).
 * start() hands the registered listener one fix whose city comes from the system property
 * "location.city" (null when unset).
 */
public class LocationClient {
	private BDLocationListener listener;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		if (listener != null) {
			listener.onReceiveLocation(new BDLocation(System.getProperty("location.city")));
		}
	}

	public void stop() {
	}
}
