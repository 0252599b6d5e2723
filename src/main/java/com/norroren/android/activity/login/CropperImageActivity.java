/*
 * Lets the user crop, rotate and save an image whose file path comes in the "path" extra,
 * returning the saved file's path as a result. The image loader decodes the file into the
 * CropImageView. Save shrinks the crop to fit within 800 by 800, writes it under
 * Constants.DATA_DIR and returns RESULT_OK with the path in "data"; discard returns
 * RESULT_CANCELED.
 */
package com.norroren.android.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import com.edmodo.cropper.CropImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.utils.Constants;
import com.norroren.android.utils.ImageUtil;
import com.norroren.android.utils.Logger;
import com.norroren.android.view.TipsToast;

import java.io.File;

/**
 * @ClassName CropperImageActivity.java
 * @Description 图片修剪界面
 *
 */
public class CropperImageActivity extends BaseActivity {
    private static final int ROTATE_NINETY_DEGREES = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropperimage);
        // The full-screen flag is added after the layout is set, so the cropper uses the whole
        // display without a status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
    }

    /**
     * @Description 加载待裁剪图片并设置按钮事件
     */
    private void init() {
        Intent intent=getIntent();
        String path=intent.getStringExtra("path");
        String target = "file://" + path;
        Logger.e("CropperImageActivity target:"+target);

        final CropImageView cropImageView = (CropImageView) findViewById(R.id.cropImageView);

        findViewById(R.id.discard).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                CropperImageActivity.this.finish();

            }
        });

        // Each tap turns the image a further 90 degrees, so four taps bring it back to the start.
        findViewById(R.id.roate_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                cropImageView.rotateImage(ROTATE_NINETY_DEGREES);
            }
        });
        findViewById(R.id.save).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Bitmap crop = cropImageView.getCroppedImage();
                    // The thumbnail is bounded to 800 by 800 before saving, and the full crop is
                    // recycled right after to free its pixels.
                    Bitmap thumbnail = ImageUtil.getBitmapThumbnail(crop, 800, 800);
                    crop.recycle();
                    // Quality 100 is passed to the save helper, and the returned file's path is
                    // what the caller receives.
                    File file = ImageUtil.saveBitmapToSDcard(Constants.DATA_DIR, thumbnail, 100);
                    Intent intent = new Intent();
                    intent.putExtra("data", file.getPath());
                    setResult(RESULT_OK, intent);
                } catch (Exception e) {
                }
                // finish runs even when a step above throws; in that case no result was set, so
                // the caller gets RESULT_CANCELED.
                CropperImageActivity.this.finish();
            }
        });

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .cacheInMemory(true).cacheOnDisc(true)
                .showImageOnLoading(R.drawable.ic_empty)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        // The memory cache is cleared first, so a bitmap kept in memory from an earlier load of
        // the same URI is not reused.
        imageLoader.clearMemoryCache();
        imageLoader.loadImage(target, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view,
                    Bitmap loadedImage) {
                cropImageView.setImageBitmap(loadedImage);

                CropperImageActivity.this.exit();
            }
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                // getCause is null for some failure types, such as a decoding error; the tip then
                // names the failure type.
                TipsToast.showTips(CropperImageActivity.this, R.drawable.tips_error, failReason.getCause() != null
                        ? failReason.getCause().getMessage() : failReason.getType().toString());
            }

        }
                );
    }
}
