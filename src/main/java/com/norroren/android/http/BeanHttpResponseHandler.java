/*
 * Turns a JSON response into beans for the caller and reports the result through overridable
 * onSuccess hooks. When the response is an object, it fills the bean given to the constructor.
 * When it is an array, it fills a new instance per element and collects them in a list. Filling
 * uses one of two ReflectionUtil methods, chosen by isUpperCase. Any exception during filling is
 * reported through onFailure instead.
 */
package com.norroren.android.http;

import android.os.Message;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.norroren.android.utils.ReflectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps JSON responses onto a caller-supplied bean: a JSONObject fills t, a JSONArray fills a new
 * instance of t's class per element and appends it to list.
 */
public class BeanHttpResponseHandler<T> extends JsonHttpResponseHandler {

	private List<T> list;//list

	private T t;//Object

	private boolean isUpperCase;

	private String[] excludes;

	private BeanHttpResponseHandler(boolean isUpperCase, String[] excludes) {
		this.isUpperCase = isUpperCase;
		this.excludes = excludes;
	}

	public BeanHttpResponseHandler(boolean isUpperCase, T t, String[] excludes) {
		this(isUpperCase, excludes);
		if (t == null) {
			throw new RuntimeException("T is null!!!!");
		}
		this.t = t;
	}

	public BeanHttpResponseHandler(boolean isUpperCase, List<T> list,
			String[] excludes) {
		this(isUpperCase, excludes);
		// A null or empty list is replaced by a fresh ArrayList; a non-empty caller list is kept
		// as is, so parsed items are appended after its existing entries.
		this.list = (list == null ? new ArrayList<T>() : (list.isEmpty() ? new ArrayList<T>()
				: list));
	}

	public void onSuccess(T t) {

	}

	public void onSuccess(List<T> list) {

	}

	/**
	 * The status-code overloads only forward to the single-argument hooks, which do nothing, so a
	 * subclass overrides either level to receive results.
	 */
	public void onSuccess(int statusCode, T t) {
		this.onSuccess(t);
	}

	public void onSuccess(int statusCode, List<T> list) {
		this.onSuccess(list);
	}

	@Override
	protected void sendSuccessMessage(int statusCode, String responseBody) {
		super.sendSuccessMessage(statusCode, responseBody);
	}

	@Override
	protected void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

	@Override
	protected void handleSuccessJsonMessage(int statusCode, Object jsonResponse) {
		if (jsonResponse instanceof JSONObject) {
			JSONObject jobj = (JSONObject) jsonResponse;
			try {
				if (isUpperCase) {
					ReflectionUtil.setJsonObjData(t, jobj, excludes);
				} else {
					ReflectionUtil.reflectionJson2Obj(t, jobj, excludes);
				}
				onSuccess(statusCode, t);
			} catch (Exception e) {
				onFailure(new JSONException("Unexpected type "
						+ jsonResponse.getClass().getName()), (JSONObject) null);
			}
		} else if (jsonResponse instanceof JSONArray) {
			JSONArray jarray = (JSONArray) jsonResponse;
			// An empty array returns here without calling onSuccess or onFailure, so the caller
			// gets no callback at all.
			if (jarray == null || jarray.length() <= 0) {
				return;
			} else {
				try {
					int len = jarray.length();
					// The single-bean constructor leaves list null, so the list is created here on
					// first use.
					if (list == null) {
						list = new ArrayList<T>();
					}
					for (int i = 0; i < len; i++) {
						// A fresh instance of t's class per element, so each list entry keeps its
						// own element's data.
						@SuppressWarnings("unchecked")
						T item = (T) t.getClass().newInstance();
						if (isUpperCase) {
							ReflectionUtil.setJsonObjData(item,
									jarray.getJSONObject(i), excludes);
						} else {
							ReflectionUtil.reflectionJson2Obj(item,
									jarray.getJSONObject(i), excludes);
						}
						list.add(item);
					}
					// onSuccess receives the same list object each time, so a second array
					// response adds to the items from the first.
					onSuccess(statusCode, list);
				} catch (Exception e) {
					// An exception from newInstance, getJSONObject or the reflection call lands
					// here, and the message names only the JSON class, not the cause.
					onFailure(
							new JSONException("Unexpected type "
									+ jsonResponse.getClass().getName()),
							(JSONObject) null);
				}
			}
		} else {
			onFailure(new JSONException("Unexpected type "
					+ jsonResponse.getClass().getName()), (JSONObject) null);
		}
	}
}
