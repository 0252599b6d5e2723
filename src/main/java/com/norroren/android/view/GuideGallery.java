package com.norroren.android.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.norroren.android.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GuideGallery extends LinearLayout implements
		AdapterView.OnItemSelectedListener {
	private ArrayList<String> titleList;
	/**
	 * Timer ticks cannot touch views from the timer thread, so they send message what 1 with the
	 * target index under "pos", and this handler applies it.
	 */
	final Handler autoGalleryHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				GuideGallery.this.setSelection(msg.getData().getInt("pos"));
				break;
			}
		}
	};
	/**
	 * The timer starts in init and fires every 5000 ms until the view is detached from its window.
	 */
	private Timer autoGallery = new Timer();
	private Context context;
	private Guide guid;
	RelativeLayout relative;

	LinearLayout pointLayout;
	/**
	 * Index of the dot that is currently highlighted. It starts at 0 to match the dot that
	 * initPointView highlights first.
	 */
	private int positon = 0;
	/**
	 * Stays 0 until initPointView runs, and while it is 0 onItemSelected returns without changing
	 * anything.
	 */
	private int pointCount = 0;

	public GuideGallery(Context context) {
		super(context);
		init(context);
	}

	public GuideGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GuideGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 初始化GUI
	 */
	private void init(Context context) {
		this.setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		guid = new Guide(context);
		guid.setId(R.id.guid_gallery);
		// The height is a raw pixel value, because ViewGroup.LayoutParams takes pixels.
		android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				LayoutParams.FILL_PARENT, 207);
		addView(guid, params);

		relative = new RelativeLayout(context);
		relative.setId(R.id.gallery_RelativeLayout);
		relative.setBackgroundColor(Color.argb(200, 135, 135, 152));
		TextView textView1 = new TextView(context);
		textView1.setId(R.id.gallery_text1);
		textView1.setTextColor(getResources().getColor(R.color.white));
		textView1.setTextSize(14.0f);
		RelativeLayout.LayoutParams text1Params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		text1Params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		text1Params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		text1Params.leftMargin = 10;
		relative.addView(textView1, text1Params);

		pointLayout = new LinearLayout(context);
		pointLayout.setId(R.id.gallery_point_linear);
		pointLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linearParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		linearParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		relative.addView(pointLayout, linearParams);

		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// relative is added second, so it sits below the gallery.
		addView(relative, relativeParams);
		autoGallery.schedule(new TimerTask() {
			int gallerypisition = 0;

			@Override
			public void run() {
				// The target is the current position plus one. For example, with item 2 selected
				// the message carries 3.
				gallerypisition = guid.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", gallerypisition);
				msg.setData(data);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			}

		}, 5000, 5000);
		setOnItemSelectedListener();
	}

	/**
	 * 设置选择监听
	 */
	private void setOnItemSelectedListener() {
		guid.setOnItemSelectedListener(this);
	}

	/**
	 * 设置点击监听
	 * 
	 * @param listener
	 *            点击监听器
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		guid.setOnItemClickListener(listener);
	}

	/**
	 * 设置选择图片
	 * 
	 * @param i
	 *            图片下标
	 */
	public void setSelection(int i) {
		guid.setSelection(i);
	}

	/**
	 * 获取当前选择图片位置
	 */
	public int getSelectedItemPosition() {
		return guid.getSelectedItemPosition();
	}

	/**
	 * 设置适配器
	 * 
	 * @param imgAdapter
	 *            适配器
	 */
	public void setAdapter(SpinnerAdapter imgAdapter) {
		guid.setAdapter(imgAdapter);
	}

	/**
	 * 设置Gallery 左右渐变，总是设为0
	 * 
	 * @param i
	 *            渐变长度（不使用）
	 */
	public void setFadingEdgeLength(int i) {
		guid.setFadingEdgeLength(0);
	}

	/**
	 * A Gallery that turns each fling into one D-pad key step, so a fling moves one item rather
	 * than scrolling with momentum.
	 */
	class Guide extends Gallery {

		public Guide(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public Guide(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public Guide(Context context) {
			super(context);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			int kEvent;
			// If the finger moved right, a LEFT key is sent and the previous item is shown. Any
			// other fling sends RIGHT.
			if (isScrollingLeft(e1, e2)) {
				kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
			} else {
				kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
			}
			onKeyDown(kEvent, null);
			return true;
		}

		private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
			// True when the fling ends to the right of where it started.
			return e2.getX() > e1.getX();
		}
	}

	/**
	 * 初始化点图片
	 * @param titleList  图片名说列表
	 */
	public void initPointView(ArrayList<String> titleList) {
		if (this.pointLayout == null) {
			return;
		}
		this.titleList = titleList;
		pointCount = titleList.size();
		// Old dots are removed so that calling this again does not stack a second set. For
		// example, three titles produce three dots, and only the first uses feature_point_cur.
		pointLayout.removeAllViews();
		for (int i = 0, len = pointCount; i < len; i++) {
			ImageView pointView = new ImageView(context);
			if (i == 0) {
				pointView.setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				pointView.setBackgroundResource(R.drawable.feature_point);
			}
			pointLayout.addView(pointView);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View selectView,
			int position, long id) {
		if (pointCount == 0) {
			return;
		}
		// This depends on the child order in relative, where the title is added first (index 0)
		// and the dot row second (index 1).
		TextView titleTextView = (TextView) relative.getChildAt(0);
		LinearLayout pointLinear = (LinearLayout) relative.getChildAt(1);
		View view = pointLinear.getChildAt(positon);
		// Reduces the gallery position to a dot index. For example, position 7 with 3 dots gives c
		// = 1.
		int c = position % pointCount;
		View curView = pointLinear.getChildAt(c);
		if (view != null && curView != null) {
			view.setBackgroundResource(R.drawable.feature_point);
			curView.setBackgroundResource(R.drawable.feature_point_cur);
			titleTextView.setText("" + titleList.get(c));
			// The new index is recorded only when both the old and the new dot exist.
			positon = c;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A cancelled java.util.Timer cannot schedule again, so auto-advance stays stopped after
		// this.
		autoGallery.cancel();
	}
}
