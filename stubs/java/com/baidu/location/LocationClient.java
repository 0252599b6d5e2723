// Stand-in for Baidu's location SDK (com.baidu.location), which can't be had.
package com.baidu.location;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 定位客户端：start/requestLocation 时向已注册的监听报告一次定位结果。
 * 位置取自系统属性 stub.location.latitude / stub.location.longitude / stub.location.address，
 * 未设置经纬度时按定位失败（62，经纬度为0）报告。
 */
public class LocationClient {
	/** 定位失败：无法获取有效定位依据 */
	private static final int TYPE_CRITERIA_EXCEPTION = 62;

	private LocationClientOption option = new LocationClientOption();
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * @return 0 已发起定位，1 未启动
	 */
	public int requestLocation() {
		if (!started)
			return 1;
		report();
		return 0;
	}

	private void report() {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		String lat = System.getProperty("stub.location.latitude");
		String lng = System.getProperty("stub.location.longitude");
		BDLocation location;
		if (lat == null || lng == null) {
			location = new BDLocation(time, TYPE_CRITERIA_EXCEPTION, 0, 0, null);
		} else {
			String addr = option.isNeedAddress ? System.getProperty("stub.location.address") : null;
			location = new BDLocation(time, BDLocation.TypeNetWorkLocation, Double.parseDouble(lat),
					Double.parseDouble(lng), addr);
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}
}
