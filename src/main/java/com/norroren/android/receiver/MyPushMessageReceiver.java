/*
 * Broadcast receiver that fans push results out to a static list of EventHandler listeners;
 * onReceive itself does nothing, and onBind stores the ids from a successful bind before notifying
 * every handler.
 */
package com.norroren.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norroren.android.NorrorenApplication;
import com.norroren.android.bean.MessageItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 推送消息接收：把消息分发给已注册的EventHandler
 */
public class MyPushMessageReceiver extends BroadcastReceiver {

	/**
	 * Static and shared by all instances; handlers are called in list order.
	 */
	public static ArrayList<EventHandler> ehList = new ArrayList<EventHandler>();

	public interface EventHandler {
		void onMessage(MessageItem message);

		void onBind(String method, int errorCode, String content);

		void onNotify(String title, String content);

		void onNetChange(boolean isNetConnected);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}

	/**
	 * 推送绑定结果：成功时保存user_id、channel_id，再把结果（百度的json格式）交给各EventHandler
	 */
	public void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId) {
		if (errorCode == 0) {
			NorrorenApplication.getContext().getSpUtil().setUserId(userId);
			NorrorenApplication.getContext().getSpUtil().setChannelId(channelId);
		}
		// Stays empty if building the JSON fails, so handlers are still called, with "".
		String content = "";
		try {
			JSONObject params = new JSONObject();
			params.put("appid", appid);
			params.put("user_id", userId);
			params.put("channel_id", channelId);
			JSONObject json = new JSONObject();
			json.put("request_id", requestId);
			json.put("response_params", params);
			content = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < ehList.size(); i++) {
			// Handlers are told about failed binds too, with the nonzero errorCode passed through.
			ehList.get(i).onBind("bind", errorCode, content);
		}
	}
}
