// Stand-in for the Baidu search SDK (geocoding always answers RESULT_NOT_FOUND).
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {

	public GeoCodeOption city(String city) {
		return this;
	}

	public GeoCodeOption address(String address) {
		return this;
	}
}
