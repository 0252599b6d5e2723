// A stand-in for Baidu Push's com.baidu.android.pushservice.PushManager, which can't be had.
package com.baidu.android.pushservice;

import android.content.Context;
import android.provider.Settings;

import com.norroren.android.receiver.MyPushMessageReceiver;

import java.util.UUID;

/**
 * 百度推送的启动/停止；绑定时把本机固定的user_id、channel_id交给应用的推送接收器
 */
public class PushManager {

	/**
	 * 绑定推送：同一设备上的同一应用总是得到同样的user_id和channel_id
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		String device = context.getPackageName() + "/"
				+ Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String appid = numericId(context.getPackageName() + "/" + apiKey);
		String userId = numericId(device + "/user");
		String channelId = numericId(device + "/channel");
		String requestId = String.valueOf(System.currentTimeMillis());
		new MyPushMessageReceiver().onBind(context, 0, appid, userId, channelId, requestId);
	}

	/**
	 * 停止推送；没有推送连接，所以无事可做
	 */
	public static void stopWork(Context context) {
	}

	private static String numericId(String seed) {
		return String.valueOf(UUID.nameUUIDFromBytes(seed.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
	}
}
