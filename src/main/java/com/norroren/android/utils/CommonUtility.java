/*
 * Shows a one-button confirm dialog and lets the caller attach callbacks afterwards; confirm()
 * calls show() first, which creates the button that setOnClickListener later looks up.
 */
package com.norroren.android.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * 通用工具
 */
public class CommonUtility {

	/**
	 * 对话框
	 */
	public static class DialogUtility {

		private final AlertDialog dialog;

		private DialogUtility(AlertDialog dialog) {
			this.dialog = dialog;
		}

		/**
		 * 显示一个只有一个按钮的确认对话框，用返回值的setOnClickListener设置按钮和取消的回调
		 */
		public static DialogUtility confirm(Context context, String title, String message, String button) {
			AlertDialog dialog = new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(button, null)
					.create();
			dialog.show();
			return new DialogUtility(dialog);
		}

		/**
		 * @param ok 点击按钮时调用（对话框先关闭），参数为按钮
		 * @param cancel 返回键或点击对话框外取消时调用，参数为按钮
		 */
		public void setOnClickListener(final View.OnClickListener ok, final View.OnClickListener cancel) {
			final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			// Replacing the button's listener removes the dialog's automatic dismiss, so the
			// dialog is dismissed here before ok runs.
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ok.onClick(v);
				}
			});
			// dismiss() does not fire the cancel listener, so a button click calls only ok; both
			// ok and cancel must be non-null.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					cancel.onClick(button);
				}
			});
		}
	}
}
