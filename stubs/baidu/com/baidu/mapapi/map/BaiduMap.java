// Stand-in for the Baidu map SDK (the map draws nothing and ignores calls).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public void setMapStatus(MapStatusUpdate update) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
	}

	public void clear() {
	}

	public void addOverlay(OverlayOptions options) {
	}
}
