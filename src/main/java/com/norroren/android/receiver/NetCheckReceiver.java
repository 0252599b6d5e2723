/*
 * Starts NorrorenService when a connectivity-change broadcast arrives and its noConnectivity extra
 * is false, which means a network is available.
 */
package com.norroren.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norroren.android.service.NorrorenService;
import com.norroren.android.utils.Logger;

public class NetCheckReceiver extends BroadcastReceiver {
	private static final String NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.e("mark", "NetCheckReceiver onReceiver " + intent.getAction());
		if (intent.getAction().equals(NET_CHANGE_ACTION)) {
			// If the extra is absent it defaults to false, so the service is still started.
			boolean isNoConnectivity = intent.getBooleanExtra("noConnectivity", false);
			if(!isNoConnectivity){
				Intent startService = new Intent(context, NorrorenService.class);
				context.startService(startService);
			}
		}
	}


}
