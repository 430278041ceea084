// Stand-in for the Baidu map SDK: a change of the map's status, carrying the new centre if any.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	final LatLng latLng;

	MapStatusUpdate(LatLng latLng) {
		this.latLng = latLng;
	}
}
