/*
 * Adds pinch zoom and one-finger pan by editing the inherited mSuppMatrix, then calls center()
 * after each change to re-fit the mapped image and push the combined matrix to the view. getScale
 * reads mSuppMatrix alone, so 1 means the base placement and zoom stays between 1 and 4 times it.
 */
package com.norroren.android.compound;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可双指缩放、单指拖动的图片控件；缩放在1到4倍之间，图片不会被拖离控件
 */
public class ImageViewTouch extends ImageViewTouchBase {

	private static final float MAX_SCALE = 4f;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public ImageViewTouch(Context context) {
		super(context);
		init();
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScaleDetector = new ScaleGestureDetector(getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						// At scale 3 with factor 1.5 the target is min(4, 4.5) = 4, so the matrix
						// is scaled by 4/3 around the focus point.
						float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
						mSuppMatrix.postScale(target / scale, target / scale,
								detector.getFocusX(), detector.getFocusY());
						center();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						mSuppMatrix.postTranslate(-distanceX, -distanceY);
						center();
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// Panning is skipped during a pinch so two fingers do not also scroll; returning true
		// keeps the rest of the gesture coming to this view.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		return true;
	}

	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 图片比控件小的方向上居中，比控件大的方向上不留空边
	 */
	private void center() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			getImageViewMatrix().mapRect(rect);
			mSuppMatrix.postTranslate(offset(rect.left, rect.right, getWidth()),
					offset(rect.top, rect.bottom, getHeight()));
		}
		setImageMatrix(getImageViewMatrix());
	}

	private float offset(float start, float end, int size) {
		// For a 1000-wide view: a span 100..700 is narrower and gets 200 - 100 = 100 to centre it;
		// a span -300..900 is wider and gets 1000 - 900 = 100, so its right edge meets the view
		// edge.
		if (end - start < size) {
			return (size - (end - start)) / 2f - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
