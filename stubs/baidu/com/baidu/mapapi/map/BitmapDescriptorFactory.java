// Stand-in for the Baidu map SDK (the map draws nothing and ignores calls).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor();
	}
}
