// Stand-in for the Baidu map SDK (the map draws nothing and ignores calls).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
