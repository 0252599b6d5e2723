/*
 * One sticker: a bitmap plus the matrix that draws it, with dstRect kept in step with the matrix
 * so it can serve as the hit area.
 */
package com.norroren.android.compound;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * 一张贴图：bitmap及其在控件坐标中的变换矩阵
 */
public class StickerItem {

	public Bitmap bitmap;
	public Matrix matrix;
	/** 贴图在控件中占据的区域 */
	RectF dstRect;

	/**
	 * 放在控件正中，宽度不超过控件宽度的一半
	 */
	StickerItem(Bitmap bitmap, int parentWidth, int parentHeight) {
		this.bitmap = bitmap;
		int width = Math.min(bitmap.getWidth(), parentWidth / 2);
		// Height keeps the aspect ratio in integer math: an 800x600 bitmap in a 1080-wide parent
		// gets width 540 and height 405.
		int height = width * bitmap.getHeight() / bitmap.getWidth();
		float left = (parentWidth - width) / 2f;
		float top = (parentHeight - height) / 2f;
		dstRect = new RectF(left, top, left + width, top + height);
		matrix = new Matrix();
		matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), dstRect,
				Matrix.ScaleToFit.FILL);
	}

	void translate(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		dstRect.offset(dx, dy);
	}

	void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, matrix, null);
	}
}
