/*
 * Stores two strings, userId and channelId, in a SharedPreferences file whose name the caller
 * chooses. Each setter writes its key at once through commit().
 */
package com.norroren.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 百度推送绑定信息（user_id、channel_id）的存储
 */
public class SharePreferenceUtil {

	private SharedPreferences sp;

	public SharePreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * 百度推送的user_id，未绑定时为""
	 */
	public String getUserId() {
		// Both getters fall back to the empty string when nothing has been stored.
		return sp.getString("userId", "");
	}

	/**
	 * 百度推送的channel_id，未绑定时为""
	 */
	public String getChannelId() {
		return sp.getString("channelId", "");
	}

	public void setUserId(String userId) {
		sp.edit().putString("userId", userId).commit();
	}

	public void setChannelId(String channelId) {
		sp.edit().putString("channelId", channelId).commit();
	}
}
