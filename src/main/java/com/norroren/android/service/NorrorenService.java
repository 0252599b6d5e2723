/*
 * Runs only long enough to register this device for push and report it to the server. Each start
 * command calls PushManager.startWork. While alive, the service sits in
 * MyPushMessageReceiver.ehList, so the receiver can deliver onBind back to it. A successful bind
 * compares the app's user id with the stored baidu_push_user_id preference. If they differ, the
 * service posts the id, client type and channel id to the server. If they match, the service stops
 * at once.
 */
package com.norroren.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.android.pushservice.PushManager;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.framework.android.http.ProjectHttpRequestInterface;
import com.norroren.android.NorrorenApplication;
import com.norroren.android.bean.MessageItem;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.receiver.BaiDuUtils;
import com.norroren.android.receiver.MyPushMessageReceiver;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.Preferences;
import com.norroren.android.utils.SharePreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public class NorrorenService extends Service implements MyPushMessageReceiver.EventHandler {
	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		MyPushMessageReceiver.ehList.add(this);// 注册一个事件接口，以便接收处理发送过来信息
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.e("mark", "NorrorenService onStartCommand");
		init();
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * The api_key value is read from the app's meta-data through BaiDuUtils.getMetaValue.
	 */
	private void init(){
		// 0: log in with the API key
		PushManager.startWork(this,
				0,
				BaiDuUtils.getMetaValue(this, "api_key"));
	}
	
	//user_id,baidu_push_client_type,baidu_push_channel_id
	SharePreferenceUtil mSpUtil;
	/**
	 * Both the success and the failure callbacks call stopSelf, so the service stops after one
	 * attempt whatever the result.
	 */
	private void bindBaiduPush(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("baidu_push_user_id", mSpUtil.getUserId());
		map.put("baidu_push_client_type", "android");
		map.put("baidu_push_channel_id", mSpUtil.getChannelId());

		ProjectHttpRequestInterface request = new ProjectHttpRequestImpl(
				this, false);

		request.requestUpdateInfoWithDoneHandler(map,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Logger.e("mark", "onSuccess");
						NorrorenService.this.stopSelf();
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						Logger.e("mark", "onFailure");
						super.onFailure(error, content);
						NorrorenService.this.stopSelf();
					}
					
				});
	}

	
	@Override
	public void onMessage(MessageItem message) {
		
	}

	@Override
	public void onBind(String method, int errorCode, String content) {
		// A nonzero errorCode leaves the service running with nothing else done.
		if(errorCode == 0){
			mSpUtil =NorrorenApplication.getContext().getSpUtil();
			//验证user_id 百度推送userId，避免重复绑定
			String pushUserId = Preferences.getSharedPreferences(this, "baidu_push_user_id", "");
			Logger.e("mark", "pushUserId:" + pushUserId);
			Logger.e("mark", "mSpUtil.getUserId():" + mSpUtil.getUserId());
			// Example: if the app user id is "42" and the preference holds "", the values differ,
			// so bindBaiduPush runs.
			if(!mSpUtil.getUserId().equals(pushUserId)){
				Logger.e("mark", "bindBaiduPush  begin");

				bindBaiduPush();
			}else{
				Logger.e("mark", "stop qiqiuservice");
				this.stopSelf();
			}
		}
	}

	@Override
	public void onNotify(String title, String content) {
		
	}

	@Override
	public void onNetChange(boolean isNetConnected) {
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyPushMessageReceiver.ehList.remove(this);  // 移除listener
	}
	

}
