package com.norroren.android.compound;

import android.graphics.Bitmap;

/**
 * Drawable 与bitmap转换
 */
public interface IBitmapDrawable {
    /**
     * 得到bitmap
     */
    public Bitmap getBitmap();
}
