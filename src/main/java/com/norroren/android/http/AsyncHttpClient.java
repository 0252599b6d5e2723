package com.norroren.android.http;

/**
 * 项目使用的异步http客户端（android-async-http）
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {
}
