package com.norroren.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norroren.android.bean.MessageItem;

import java.util.ArrayList;

/**
 * 推送消息接收：把消息分发给已注册的EventHandler
 */
public class MyPushMessageReceiver extends BroadcastReceiver {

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
}
