/*
 * Places an image with two matrices: the base matrix fits or centres the drawable in the view, and
 * the support matrix holds user zoom and pan. Their product is what gets passed to setImageMatrix.
 * A new drawable or display type resets the support matrix and rebuilds the base, while a layout
 * change rebuilds the base only.
 */
package com.norroren.android.compound;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 以矩阵显示图片的ImageView：基础矩阵按显示方式摆放图片，辅助矩阵记录缩放和平移
 */
public class ImageViewTouchBase extends ImageView {

	/**
	 * 显示方式：NONE按原尺寸居中，FIT_TO_SCREEN等比缩放到控件内居中
	 */
	public enum DisplayType {
		NONE, FIT_TO_SCREEN
	}

	protected Matrix mBaseMatrix = new Matrix();
	protected Matrix mSuppMatrix = new Matrix();
	private DisplayType mDisplayType = DisplayType.NONE;

	public ImageViewTouchBase(Context context) {
		super(context);
		// The MATRIX scale type is needed for setImageMatrix to take effect.
		setScaleType(ScaleType.MATRIX);
	}

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setDisplayType(DisplayType type) {
		mDisplayType = type;
		mSuppMatrix.reset();
		updateBaseMatrix();
	}

	/**
	 * 图片的固有尺寸等于bitmap的像素尺寸，因此显示矩阵把bitmap像素映射到控件坐标
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bm);
		drawable.setTargetDensity(bm.getDensity());
		setImageDrawable(drawable);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mSuppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Width and height are 0 before the first layout, so the base matrix is rebuilt here once
		// the size is known or changes.
		if (changed) {
			updateBaseMatrix();
		}
	}

	/**
	 * 当前显示矩阵（基础矩阵再乘辅助矩阵）的副本
	 */
	public Matrix getImageViewMatrix() {
		Matrix matrix = new Matrix(mBaseMatrix);
		// postConcat applies the base first and the support matrix after it, so zoom and pan act
		// in view coordinates.
		matrix.postConcat(mSuppMatrix);
		return matrix;
	}

	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable drawable = getDrawable();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		if (drawable != null && viewWidth > 0 && viewHeight > 0) {
			float width = drawable.getIntrinsicWidth();
			float height = drawable.getIntrinsicHeight();
			float scale = 1f;
			if (mDisplayType == DisplayType.FIT_TO_SCREEN) {
				// Example: a 2000x1000 image in a 1080x1920 view gets scale min(0.54, 1.92) =
				// 0.54, giving 1080x540, then a translation of (0, 690) to centre it.
				scale = Math.min(viewWidth / width, viewHeight / height);
			}
			mBaseMatrix.postScale(scale, scale);
			mBaseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);
		}
		setImageMatrix(getImageViewMatrix());
	}
}
