/*
 * Shows a centred toast with a rounded background, an optional icon above the text, and the text
 * itself, with the layout built in code. showTips keeps the last toast it showed in a static field
 * and cancels it before showing a new one, so only one of its tips is shown at a time. makeText_2
 * builds the same view without an icon and leaves showing to the caller.
 */
package com.norroren.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 屏幕中间显示的提示Toast：深色圆角底，上方可带图标，下方文字
 */
public class TipsToast extends Toast {

	/**
	 * Updated only by showTips, so toasts from makeText_2 are never cancelled through it.
	 */
	private static TipsToast lastTips;

	private final ImageView iconView;

	private TipsToast(Context context, String text, int duration) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		// The 16dp padding, 8dp corner radius and 8dp icon margin are converted to pixels with the
		// display density.
		int padding = (int) (16 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xCC000000);
		background.setCornerRadius(8 * density);
		layout.setBackground(background);

		iconView = new ImageView(context);
		// Stays hidden unless showTips receives a positive icon id.
		iconView.setVisibility(View.GONE);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iconParams.bottomMargin = (int) (8 * density);
		layout.addView(iconView, iconParams);

		TextView textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		textView.setGravity(Gravity.CENTER);
		textView.setText(text);
		layout.addView(textView);

		setView(layout);
		setGravity(Gravity.CENTER, 0, 0);
		setDuration(duration);
	}

	/**
	 * 只有文字的提示，调用show()显示
	 * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
	 */
	public static TipsToast makeText_2(Context context, String text, int duration) {
		// The application context is passed on, so the toast's views don't keep the caller's
		// context.
		return new TipsToast(context.getApplicationContext(), text, duration);
	}

	/**
	 * 显示短时提示，并取消上一条还在显示的提示
	 * @param iconResId 图标，如R.drawable.tips_error；0或负数表示不带图标
	 */
	public static void showTips(Context context, int iconResId, String tips) {
		// Cancels the previous tip even if it has already disappeared.
		if (lastTips != null) {
			lastTips.cancel();
		}
		TipsToast toast = new TipsToast(context.getApplicationContext(), tips, Toast.LENGTH_SHORT);
		// Zero or a negative id keeps the icon hidden.
		if (iconResId > 0) {
			toast.iconView.setImageResource(iconResId);
			toast.iconView.setVisibility(View.VISIBLE);
		}
		lastTips = toast;
		toast.show();
	}
}
