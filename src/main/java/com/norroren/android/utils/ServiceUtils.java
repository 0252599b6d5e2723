/*
 * Wraps ActivityManager and TelephonyManager queries: whether a named service is running, whether
 * this app is in the foreground, and the device id. startService uses isServiceRunning so that
 * Baidu push work is started only when the push service class is not already among the running
 * services.
 */
package com.norroren.android.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.norroren.android.receiver.BaiDuUtils;

import java.util.List;

public class ServiceUtils {

	private final static String TAG = "CommonStaticUtil";

	/**
	 * <判断service是否已经启动>
	 *
	 * @param mContext
	 * @param className
	 * @return
	 */
	public static boolean isServiceRunning(Context mContext,String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most 30 running services, so a service beyond that count is reported as not
		// running.
		List<RunningServiceInfo> serviceList
		= activityManager.getRunningServices(30);
		if (!(serviceList.size()>0)) {
			return false;
		}
		for (int i=0; i<serviceList.size(); i++) {
			// Compares the component's full class name exactly, so the caller must pass the fully
			// qualified name.
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 判断当前的应用是否在前台运行
	 * @param context
	 * @return
	 */
	public static boolean isRunningForeground (Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Reads the top activity of the single most recent task that getRunningTasks(1) returns.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if(!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) { return true;}

		return false;
	}

	public static boolean isAppOnForeground(Context mContext) {
		// Returns a list of application processes that are running on the
		// device

		boolean isActivityFound = false;

		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Only a process named exactly after the package can match, so processes with a
		// colon-suffixed name never count as foreground.
		String packageName = mContext.getApplicationContext().getPackageName();

		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list is treated as not in the foreground.
		if (appProcesses == null)
			return isActivityFound;

		for (RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isActivityFound = true;

				break;
			}
		}

		return isActivityFound;
	}

	/**
	 * 百度推送
	 * @param context
     */
	public static void startService(Context context) {

		String serviceName = "com.baidu.android.pushservice.PushService";
		boolean isServiceRun = isServiceRunning(context,serviceName);
		if (isServiceRun) {
			Logger.i(TAG, "Service 推送服务已开启........>");
		}else {
			try {
				// Starts push work with the api_key value read by BaiDuUtils.getMetaValue. Any
				// exception is printed and swallowed, so the caller gets no failure signal.
				PushManager.startWork(context, 0,
						BaiDuUtils.getMetaValue(context, "api_key"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void stopService(Context context) {
	}

	public static void startReceiver(Context context) {
	}

	/**
	 * 获取设备的id
	 * @param context
     * @return
     */
	public static String getDeiviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission and can return null, and the value is
		// passed back unchecked.
		String deviceId = tm.getDeviceId();// 获取智能设备唯一编号
		return deviceId;
	}
}
