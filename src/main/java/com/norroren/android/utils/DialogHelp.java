/*
 * Builds a titled list dialog without showing it; the caller calls show() on the returned builder,
 * and clicking an item also closes the dialog.
 */
package com.norroren.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框工具类
 */
public class DialogHelp {

	/**
	 * 列表选择对话框，点击某一项回调listener，which为该项的位置
	 */
	public static AlertDialog.Builder getSelectDialog(Context context, String title, String[] items,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(items, listener);
		return builder;
	}
}
