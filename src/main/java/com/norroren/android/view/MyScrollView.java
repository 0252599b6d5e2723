/*
 * A ScrollView that intercepts touch events only for vertical drags, so horizontally scrolling
 * children keep their gestures. The canScroll flag is shared between interception and the gesture
 * detector: ACTION_UP resets it to true, and the first scroll that is more horizontal than
 * vertical latches it to false until the next up.
 */
package com.norroren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 垂直滚动View
 * 识别滑动是横向还是纵向，只在纵向滑动（y 偏移不小于 x 偏移）时拦截事件。
 */
public class MyScrollView extends ScrollView {
	private boolean canScroll;
	private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());
	View.OnTouchListener mGestureListener;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		canScroll = true;
	}

	/**
	 * 只有父类拦截且手势判断为纵向滑动时才返回true
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		// The touch event is passed to the touch intercept logic and to the gesture detector.
		return super.onInterceptTouchEvent(event) && mGestureDetector.onTouchEvent(event);

	}

	/**
	 * 判断是纵向滑动还是横向滑动
	 * 
	 */
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (canScroll) {
				// For example, distanceX 10 and distanceY 4 sets false, and interception stays off
				// for the rest of that gesture.
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}
			return canScroll;
		}
	}

}
