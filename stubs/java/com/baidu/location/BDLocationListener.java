// Stand-in for Baidu's location SDK (com.baidu.location), which can't be had.
package com.baidu.location;

/**
 * 定位结果回调
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
