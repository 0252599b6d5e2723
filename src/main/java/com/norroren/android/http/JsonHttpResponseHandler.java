package com.norroren.android.http;

/**
 * JSON回调（android-async-http）
 */
public class JsonHttpResponseHandler extends
		com.loopj.android.http.JsonHttpResponseHandler {
}
