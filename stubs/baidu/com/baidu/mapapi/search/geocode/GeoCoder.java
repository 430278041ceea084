// Stand-in for the Baidu search SDK (geocoding always answers RESULT_NOT_FOUND).
package com.baidu.mapapi.search.geocode;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		// Answers at once, within this call, unlike Baidu's SDK, which answers later.
		listener.onGetGeoCodeResult(new GeoCodeResult());
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult());
	}

	public void destroy() {
	}
}
