// Stand-in for the Baidu location SDK (see LocationClient for when a fix is reported).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
