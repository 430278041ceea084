// Stand-in for the Baidu map SDK: draws nothing; it keeps the centre set by a MapStatusUpdate from
// MapStatusUpdateFactory.newLatLng and hands it to the long-press listener (see MapView).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	private OnMapLongClickListener longClickListener;
	private LatLng centre;

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.latLng != null) {
			centre = update.latLng;
		}
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		longClickListener = listener;
	}

	/** A long press on the map, at its centre; false when there is no listener or no centre yet. */
	boolean longPress() {
		if (longClickListener == null || centre == null) {
			return false;
		}
		longClickListener.onMapLongClick(centre);
		return true;
	}

	public void clear() {
	}

	public void addOverlay(OverlayOptions options) {
	}
}
