/*
 * Keeps a request's Context and an optional loading dialog; setShowLoadingProgress must be called
 * before startLoadingProgress, which opens at most one dialog at a time.
 */
package com.framework.android.http;

import android.app.Dialog;
import android.content.Context;

import com.norroren.android.activity.BaseActivity;

/**
 * 网络请求基类：持有Context和加载进度框
 */
public class ProjectHttpRequestBase {

	private Context context;
	private boolean showLoadingProgress;
	private Dialog loadingProgress;

	public ProjectHttpRequestBase(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void setShowLoadingProgress(boolean showLoadingProgress) {
		this.showLoadingProgress = showLoadingProgress;
	}

	public void startLoadingProgress() {
		if (showLoadingProgress && loadingProgress == null) {
			loadingProgress = BaseActivity.getLoadingDialog(context, "加载中...", true);
			loadingProgress.show();
		}
	}

	public void dismissLoadingprogress() {
		if (loadingProgress != null) {
			loadingProgress.dismiss();
			// Clearing the field lets a later startLoadingProgress build a new dialog, and
			// repeated dismiss calls do nothing.
			loadingProgress = null;
		}
	}
}
