// Stand-in for the Baidu location SDK (no location fix is ever reported).
package com.baidu.location;

public class BDLocation {

	public float getRadius() {
		return 0;
	}

	public double getLatitude() {
		return 0;
	}

	public double getLongitude() {
		return 0;
	}
}
