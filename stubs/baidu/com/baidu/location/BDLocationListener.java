// Stand-in for the Baidu location SDK (no location fix is ever reported).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
