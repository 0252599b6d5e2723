package com.norroren.android.inter;

/**
 * Callback run when a request has finished.
 */
public interface OnRequestListener {
	/**
	 * 完成
	 * @param result
	 * @param params
	 */
	public void onFinish(String[] result, String[] params);
}
