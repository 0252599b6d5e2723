/*
 * Base fragment that fetches the application's image loader in onCreate and runs a pick-or-shoot,
 * crop and load flow for a picture. handleSelectPicture starts the gallery or the camera,
 * onActivityResult chains each OK result to the next step, and the crop result ends in
 * uploadNewPhoto filling protraitBitmap. protraitPath is the state shared across these steps: the
 * camera writes to it, then startActionCrop replaces it with the crop output path. Empty
 * uploadFail and getFileNum let subclasses override only what they use.
 */
package com.norroren.android.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norroren.android.IBaseInterface;
import com.norroren.android.NorrorenApplication;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.utils.DialogHelp;
import com.norroren.android.utils.ImageUtil;
import com.norroren.android.utils.StringUtils;
import com.norroren.android.view.TipsToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Fragment基类，与BaseActivity对应
 */
public class BaseFragment extends Fragment implements IBaseInterface {

	protected ProjectDataManage dataInstance = ProjectDataManage.getInstance();
	protected ProjectHttpRequestImpl requestInterface;
	protected NorrorenApplication norrorenApp;
	protected ImageLoader imageLoader;

	protected Bitmap protraitBitmap;
	protected String protraitPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		norrorenApp = NorrorenApplication.getContext();
		imageLoader = norrorenApp.getImageLoader();
	}

	/**
	 * 选择图片：相册(9002)或拍照(9001)，再裁剪(9000)
	 */
	public void handleSelectPicture() {
		DialogHelp.getSelectDialog(getActivity(), "选择图片",
				getResources().getStringArray(R.array.choose_picture),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 of the choose_picture array opens the gallery; any other item
						// opens the camera.
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType("image/*");
							startActivityForResult(Intent.createChooser(intent, "选择图片"), 9002);
						} else {
							protraitPath = newImagePath("norroren_");
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(protraitPath)));
							startActivityForResult(intent, 9001);
						}
					}
				}).show();
	}

	/**
	 * Returns FILE_SAVEPATH plus the prefix and a timestamp to the second, creating the folder
	 * first; two calls in the same second give the same name.
	 */
	private String newImagePath(String prefix) {
		new File(ImageUtil.FILE_SAVEPATH).mkdirs();
		return ImageUtil.FILE_SAVEPATH + prefix
				+ new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
	}

	private void startActionCrop(Uri data) {
		protraitPath = newImagePath("norroren_crop_");
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(protraitPath)));
		intent.putExtra("crop", "true");
		// Crops to a square with a 200x200 output, written to the new protraitPath.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		startActivityForResult(intent, 9000);
	}

	/**
	 * 裁剪后的图片载入protraitBitmap
	 */
	protected void uploadNewPhoto() {
		if (!StringUtils.isEmpty(protraitPath) && new File(protraitPath).exists()) {
			protraitBitmap = ImageUtil.getBitmapByFile(protraitPath);
		} else {
			TipsToast.showTips(getActivity(), 0, "图像不存在，上传失败");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed step ends the flow here, leaving protraitPath as it was last set.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 9002:
			startActionCrop(data.getData());
			break;
		case 9001:
			// The crop reads the photo from the path that was given as EXTRA_OUTPUT rather than
			// from data.
			startActionCrop(Uri.fromFile(new File(protraitPath)));
			break;
		case 9000:
			uploadNewPhoto();
			break;
		default:
			break;
		}
	}

	@Override
	public void uploadFail(String fail) {
	}

	@Override
	public void getFileNum(int fileNum) {
	}
}
