package com.norroren.android.http;

import android.content.Context;

/**
 * 保存在SharedPreferences中的cookie（android-async-http）
 */
public class PersistentCookieStore extends
		com.loopj.android.http.PersistentCookieStore {

	public PersistentCookieStore(Context context) {
		super(context);
	}
}
