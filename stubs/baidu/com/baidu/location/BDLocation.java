// Stand-in for the Baidu location SDK: a fix as LocationClient reports it (see there).
package com.baidu.location;

public class BDLocation {
	private final double latitude, longitude;

	public BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public float getRadius() {
		return 0;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
