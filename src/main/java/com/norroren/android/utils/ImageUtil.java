/*
 * Helpers that turn gallery Uris into file paths, shrink bitmaps, save them as JPEG and crop a
 * round avatar. getFileByFile chains the others: it decodes a file at a reduced sample size,
 * shrinks it with getBitmapThumbnail and saves it with saveBitmapToSDcard into Constants.DATA_DIR.
 * It recycles both bitmaps along the way.
 */
package com.norroren.android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具类：取图片路径、缩放、压缩保存、圆形头像
 */
public class ImageUtil {

	/** 裁剪后的头像存放目录，以"/"结尾 */
	public static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/norroren/Portrait/";

	/**
	 * file://形式的Uri直接取路径，其他Uri返回null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * 通过媒体库查询content Uri对应的图片路径，查不到时返回""
	 */
	public static String getAbsoluteImagePath(Context context, Uri uri) {
		return queryImagePath(context.getContentResolver(), uri);
	}

	/**
	 * 相册返回的Uri对应的图片文件，取不到路径时返回null
	 */
	public static File getFileByUri(Uri uri, ContentResolver cr) {
		String path = getAbsolutePathFromNoStandardUri(uri);
		// Only file Uris yield a path directly; content Uris fall back to the media store query.
		if (StringUtils.isEmpty(path)) {
			path = queryImagePath(cr, uri);
		}
		return StringUtils.isEmpty(path) ? null : new File(path);
	}

	private static String queryImagePath(ContentResolver cr, Uri uri) {
		String path = "";
		Cursor cursor = cr.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// A null cursor or no row leaves the "" default; the cursor is closed even if
		// getColumnIndexOrThrow throws.
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}

	public static Bitmap getBitmapByFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 把图片等比缩小到不超过width×height（不放大），总是返回新的Bitmap，原图可回收
	 */
	public static Bitmap getBitmapThumbnail(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// Example: 4000x3000 into 800x800 gives scale min(1, 0.2, 0.27) = 0.2, so 800x600; a
		// 500x400 image keeps scale 1.
		float scale = Math.min(1f, Math.min((float) width / w, (float) height / h));
		int dstW = Math.max(1, Math.round(w * scale));
		int dstH = Math.max(1, Math.round(h * scale));
		if (dstW == w && dstH == h) {
			// Copying when no scaling is needed keeps the result a separate bitmap, so the caller
			// can recycle the source either way.
			return bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		return Bitmap.createScaledBitmap(bitmap, dstW, dstH, true);
	}

	/**
	 * 把图片文件等比缩小到不超过width×height，以JPEG保存到Constants.DATA_DIR下的新文件并返回；
	 * 图片无法解码时返回null
	 */
	public static File getFileByFile(File file, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sample = 1;
		// Doubles the sample while the halved size still covers both targets: 4000x3000 for
		// 800x800 stops at 2, since 4 would give only 750 rows.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap decoded = BitmapFactory.decodeFile(file.getPath(), options);
		if (decoded == null) {
			return null;
		}
		Bitmap scaled = getBitmapThumbnail(decoded, width, height);
		decoded.recycle();
		File out = saveBitmapToSDcard(Constants.DATA_DIR, scaled, 90);
		scaled.recycle();
		return out;
	}

	/**
	 * 以JPEG保存到dir目录下，文件名为当前毫秒数；保存失败时返回的文件不存在
	 * @param quality 0-100
	 */
	public static File saveBitmapToSDcard(String dir, Bitmap bitmap, int quality) {
		File folder = new File(dir);
		folder.mkdirs();
		// Named by the current millisecond, so two saves in the same millisecond to one folder
		// write the same file.
		File file = new File(folder, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	/**
	 * 取图片中间的正方形，裁成圆形，返回新的Bitmap
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int size = Math.min(w, h);
		int left = (w - size) / 2;
		int top = (h - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first; SRC_IN then keeps bitmap pixels only where the circle is
		// opaque.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Example: 300x200 gives size 200, left 50 and top 0, so the middle 200x200 square is
		// used.
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
