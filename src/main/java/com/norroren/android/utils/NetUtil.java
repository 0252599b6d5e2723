/*
 * Returns true when the connectivity service reports an active network that is available;
 * otherwise it logs an info line and returns false.
 */
package com.norroren.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 * 
 */
public class NetUtil {

	/** 
	 * 判断是否有可用的网络连接
	 * @param context
	 * @return
	 */
	public static boolean isNetConnected(Context context){

		boolean isConnected = false;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the device has no default network, which the check below treats as not
		// connected.
		NetworkInfo info = connManager.getActiveNetworkInfo();
		//判断是否有可用网络
		if (info != null && info.isAvailable()) {
			isConnected = true;
		}
		else {
			Logger.i("没有可用网络");
		}
		return isConnected;
	}
}
