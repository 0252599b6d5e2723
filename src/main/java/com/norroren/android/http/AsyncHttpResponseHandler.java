package com.norroren.android.http;

/**
 * 项目使用的异步http回调（android-async-http）
 */
public class AsyncHttpResponseHandler extends
		com.loopj.android.http.AsyncHttpResponseHandler {
}
