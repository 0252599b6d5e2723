/*
 * Lets the user supply a vehicle photo from the camera or from the gallery, scales it and passes
 * it on for cropping. Buttons in mCameraView lead to takePhoto or selectPhoto. onActivityResult
 * then chains the results: a capture or pick is scaled by ImageUtil.getFileByFile to 480 by 800
 * into the static f, CropperImageActivity is started with that path, and the crop result's path is
 * checked for existence. The camera step and its handler share the fixed file Constants.DATA_DIR +
 * "capture.jpg".
 */
package com.norroren.android.activity.authcar;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.activity.login.CropperImageActivity;
import com.norroren.android.utils.Constants;
import com.norroren.android.utils.ImageUtil;
import com.norroren.android.utils.Logger;

import java.io.File;
import java.util.Map;

/**
 * 认证车图片
 * 
 */
public class AuthPhotoActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so the last scaled image outlives this activity and can be read by other classes;
	 * the gallery branch tests it after its own step.
	 */
	public static File f = null;
	private View mCameraView;
	private Button mFromCameraButton;
	private Button mFromPhotoButton;
	private Button mCancelButton;

	private static Map<String, Object> mMap;

	/**
	 * The chooser panel is hidden before either source is launched, so it is already gone when the
	 * result returns.
	 */
	private View.OnClickListener photoBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mCameraView.setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.from_camera_button:
				takePhoto();
				break;
			case R.id.from_photo_button:
				selectPhoto();
				break;
			}
		}
	};
	/**
	 * Unscaled source image from the latest capture or pick; the scaled copy goes into f.
	 */
	File file = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_photo);
		initHeader();
		init();
	}

	/**
	 * 初始化头部
	 */
	private void initHeader() {
		// 返回
		ImageView mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);

		// 帮助
		Button mHeaderRightButton = (Button) findViewById(R.id.header_right_button);

		// 标题
		TextView mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("车辆认证");

		mHeaderLeftImageview.setOnClickListener(this);
		mHeaderRightButton.setVisibility(View.GONE);

	}

	private void init() {
		mCameraView = findViewById(R.id.camera_linearlayout);
		mFromPhotoButton = (Button) findViewById(R.id.from_photo_button);
		mFromCameraButton = (Button) findViewById(R.id.from_camera_button);
		mCancelButton = (Button) findViewById(R.id.cancel_button);
		mFromPhotoButton.setOnClickListener(photoBtnOnClickListener);
		mFromCameraButton.setOnClickListener(photoBtnOnClickListener);
		mCancelButton.setOnClickListener(this);
	}

	private void takePhoto() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to a fixed path that the PHOTO_TAKE_DATA handler reads back, so the
		// two paths must stay the same; each capture overwrites the last.
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Constants.DATA_DIR + "capture.jpg")));
		startActivityForResult(cameraIntent, PHOTO_TAKE_DATA);
	}

	private void selectPhoto() {
		Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
		photoIntent.addCategory(Intent.CATEGORY_OPENABLE);
		photoIntent.setType("image/*");
		photoIntent.putExtra("return-data", true);
		startActivityForResult(photoIntent, PHOTO_PICKED_WITH_DATA);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An activity only receives touches that no view consumed, so a finger lifted on empty
		// space closes the chooser panel.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mCameraView.getVisibility() == View.VISIBLE) {
				mCameraView.setVisibility(View.GONE);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Intent intent;
		// Any result other than RESULT_OK, such as a cancel, is logged and ignored for all three
		// request codes.
		if (resultCode != RESULT_OK) {
			Logger.e("onActivityResult error....");
			return;
		}
		switch (requestCode) {
		case PHOTO_TAKE_DATA://相机回调
			file = new File(Constants.DATA_DIR + "capture.jpg");
			if (file != null && file.exists()) {
				// The capture is scaled within 480 by 800, and its path goes to the cropper as
				// "path"; the crop result comes back under PHOTO_CROP_DATA.
				f = ImageUtil.getFileByFile(file, 480, 800);
				Logger.e("f path:" + f.getPath());
				intent = new Intent(this, CropperImageActivity.class);
				intent.putExtra("path", f.getPath());
				startActivityForResult(intent, PHOTO_CROP_DATA);
			}
			break;
		case PHOTO_PICKED_WITH_DATA://相册回调
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			// The gallery Uri is turned into a File through the ContentResolver; a null or missing
			// file skips scaling.
			file = ImageUtil.getFileByUri(uri, cr);
			if (file != null && file.exists()) {
				Logger.e("file:" + file.getPath());
				f = ImageUtil.getFileByFile(file, 480, 800);
				if (f != null) {
					Logger.e("f exist:" + f.exists());
					Logger.e("f path:" + f.getPath());
				}
				
			}
			// The cropper is started whenever f is non-null at this point.
			if (f != null) {
				intent = new Intent(this, CropperImageActivity.class);
				intent.putExtra("path", f.getPath());
				startActivityForResult(intent, PHOTO_CROP_DATA);
			}
			break;
		case PHOTO_CROP_DATA:// 图像裁剪回调
			// The cropper returns its output path under "data"; a missing file is only logged, and
			// nothing else is done with the path here.
			String path = data.getStringExtra("data");
			File dataFile = new File(path);
			if (!dataFile.exists()) {
				Logger.e("path:" + path + " is not exist!!!");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The back arrow closes the screen and the cancel button hides the chooser panel.
		switch (v.getId()) {
		case R.id.header_left_imageview:
			finish();
			break;
		case R.id.header_right_button:// 帮助
			Intent intent = new Intent(this, HelperActivity.class);
			startActivity(intent);
			break;
		case R.id.cancel_button:
			mCameraView.setVisibility(View.GONE);
			break;
		}
	}
}
