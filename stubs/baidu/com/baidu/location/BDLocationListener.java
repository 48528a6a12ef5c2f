/* Stand-in for Baidu's location SDK (a device service): the listener LocationClient calls with each fix. */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
