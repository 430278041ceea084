// Stand-in for the Baidu location SDK: start() reports one fix, the phone's position taken from the
// system property baidu.location ("latitude,longitude"); without it no fix is ever reported.
package com.baidu.location;

import android.content.Context;

public class LocationClient {
	private boolean started;
	private BDLocationListener listener;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void setLocOption(LocationClientOption option) {
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		String position = System.getProperty("baidu.location");
		if (position != null && listener != null) {
			String[] ll = position.split(",");
			listener.onReceiveLocation(new BDLocation(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())));
		}
	}

	public void stop() {
		started = false;
	}
}
