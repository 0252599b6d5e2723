/*
 * Acts on the int extra action_type: 0 starts NorrorenService and 1 ends the app process. Any
 * other value is ignored.
 */
package com.norroren.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norroren.android.service.NorrorenService;
import com.norroren.android.utils.Logger;

public class PushAlarmReceiver extends BroadcastReceiver {
	public static final String ACTION_TYPE = "action_type";
	public static final int EXTRA_START_BAIDU_PUSH = 0;
	public static final int EXTRA_KILL_TASK = 1;
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra defaults to EXTRA_START_BAIDU_PUSH, so a bare broadcast starts the
		// service.
		int actionType = intent.getIntExtra(ACTION_TYPE, EXTRA_START_BAIDU_PUSH);
		Logger.e("mark", "xxxxxxxxxxxxxxxxxxxxxonReceive+PushAlarmReceiver actionType:" + actionType);
		switch(actionType){
		case EXTRA_START_BAIDU_PUSH:
			Intent startService = new Intent(context, NorrorenService.class);
			context.startService(startService);
			break;
		case EXTRA_KILL_TASK:
			// Ends the whole app process, including any running NorrorenService.
			android.os.Process.killProcess(android.os.Process.myPid());//杀死应用进程
			break;
		}
	}
}
