// A stand-in for Umeng's com.umeng.update.UmengUpdateAgent, which can't be had.
package com.umeng.update;

import android.content.Context;
import android.widget.Toast;

/**
 * 版本更新检查：没有更新服务，总是回答已是最新版本
 */
public class UmengUpdateAgent {

	public static void forceUpdate(Context context) {
		Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
	}
}
