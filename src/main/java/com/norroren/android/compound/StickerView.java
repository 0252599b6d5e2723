/*
 * Draws added stickers in insertion order and lets a finger drag one. ACTION_DOWN picks a sticker
 * under the finger, ACTION_MOVE shifts it by the distance since the last event, and oldx/oldy
 * carry that last position between events.
 */
package com.norroren.android.compound;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

/**
 * 贴图层：盖在图片上，可添加贴图并用手指拖动；没按在贴图上的触摸交给下层的图片
 */
public class StickerView extends View {

	private int imageCount;
	/** 按添加顺序保存的贴图，后添加的在上层 */
	private LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<Integer, StickerItem>();
	private StickerItem currentItem;
	private float oldx, oldy;

	public StickerView(Context context) {
		super(context);
	}

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void addBitImage(Bitmap addBit) {
		// Uses the current view size, so a sticker added before layout gets a zero-size rectangle.
		StickerItem item = new StickerItem(addBit, getWidth(), getHeight());
		// Keys start at 1 and keep rising; clear() does not reset imageCount.
		bank.put(++imageCount, item);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (StickerItem item : bank.values()) {
			item.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			currentItem = null;
			for (StickerItem item : bank.values()) {
				// There is no break, so the last matching sticker wins, which is the one drawn on
				// top.
				if (item.dstRect.contains(x, y)) {
					currentItem = item;
				}
			}
			if (currentItem == null) {
				// Returning false on down lets the touch fall through to the view below.
				return false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (currentItem != null) {
				currentItem.translate(x - oldx, y - oldy);
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			currentItem = null;
			break;
		}
		oldx = x;
		oldy = y;
		return true;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public LinkedHashMap<Integer, StickerItem> getBank() {
		return bank;
	}

	public void clear() {
		bank.clear();
		invalidate();
	}
}
