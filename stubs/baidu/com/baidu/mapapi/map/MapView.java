// Stand-in for the Baidu map SDK: a plain view that draws no map; a long press on it is a long press
// on the map at its centre (BaiduMap).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	public boolean performLongClick() {
		return map.longPress() || super.performLongClick();
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
