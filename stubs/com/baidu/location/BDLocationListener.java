/*
 * Stand-in for Baidu's location SDK (com.baidu.location, a device service): the listener of LocationClient.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
