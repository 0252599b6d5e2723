/*
 * Base activity that gives screens a shared HTTP client, image loader, login user id and a picture
 * flow ending in a locally decoded bitmap. The picture flow runs as chained activity results: a
 * select dialog starts either the gallery (9002) or the camera (9001), both lead to a crop (9000),
 * and the crop result is decoded into protraitBitmap. uploadFile sends a multipart image and
 * reports through an optional IBaseInterface callback kept in a field, plus a toast on failure.
 * origUri and protraitPath go into the saved state so the flow survives the activity being
 * recreated while another app is in front. The push receiver callbacks and the image-update hooks
 * are empty methods a subclass can override.
 */
package com.norroren.android.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.framework.android.http.ProjectHttpRequestInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norroren.android.IBaseInterface;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.NorrorenApplication;
import com.norroren.android.R;
import com.norroren.android.bean.LoginUserBean;
import com.norroren.android.bean.MessageItem;
import com.norroren.android.bean.UploadBean;
import com.norroren.android.bean.UserInfo;
import com.norroren.android.event.UserUpdateHeadEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norroren.android.receiver.MyPushMessageReceiver;
import com.norroren.android.utils.DialogHelp;
import com.norroren.android.utils.FileUtil;
import com.norroren.android.utils.ImageUtil;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.Preferences;
import com.norroren.android.utils.StringUtils;
import com.norroren.android.view.TipsToast;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BaseActivity extends FragmentActivity implements MyPushMessageReceiver.EventHandler {

	/**
	 * Created in onCreate; requestInterface is replaced by each request method, so it only refers
	 * to the most recent request.
	 */
	protected AsyncHttpClient client;
	protected ProjectHttpRequestInterface requestInterface;

	/**
	 * Crop output file; set together with protraitPath, either by getUploadTempFile or by the
	 * saved-state restore in onCreate, and checked by uploadNewPhoto.
	 */
	private File protraitFile;
	/**
	 * Uri the camera writes to, set by startTakePhoto and read when the 9001 result arrives.
	 */
	private Uri origUri;
	private Uri cropUri;
	private String theLarge;

	protected Bitmap protraitBitmap;
	protected String protraitPath;
	protected NorrorenApplication norrorenApp;
	/**
	 * Preference keys; clear() blanks the identity card, driving license and insurance keys but
	 * not the driver license key.
	 */
	public static final String DRIVER_LICENSE_IMAGE_MAPKEY = "driver_license_image";
	public static final String INSURANCE_IMAGE_MAPKEY = "insurance_image";
	public static final String IDENTITY_CARD_IMAGE_MAPKEY = "identity_card_image";
	public static final String DRIVING_LICENSE_IMAGE_MAPKEY = "driving_license_image";

	// 车牌号
	protected static final int CAR_NICK_WHAT = 0;
	// 品牌型号
	protected static final int CAR_BRAND_MODEL_WHAT = 1;
	// 档位
	protected static final int CAR_GEAR_WHAT = 2;
	// 排量
	protected static final int CAR_DISPLACEMENT_WHAT = 3;
	// 车架号，电动引擎号
	protected static final int CAR_NUM_WHAT = 4;
	// 车辆年份
	protected static final int CAR_YEAR_WHAT = 5;
	// 配置映射
	protected static final int CAR_FEATURE_CFG_WHAT = 6;
	// 车辆安全检查
	protected static final int CAR_SAFETY_INFO_WHAT = 7;

	protected static final int PHOTO_TAKE_DATA = 16;
	protected static final int PHOTO_PICKED_WITH_DATA = 17;
	protected static final int PHOTO_CROP_DATA = 18;
	protected static final int PHOTO_KEEP_DATA = 19;

	/**
	 * Taken from the singleton at construction; the upload success handler fetches the singleton
	 * again before reading the UploadBean.
	 */
	protected ProjectDataManage dataManager = ProjectDataManage.getInstance();

	protected LoginUserBean bean;
	/**
	 * Stays at the int default 0 when no login user bean exists at onCreate time.
	 */
	protected int mCurrentUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		norrorenApp = NorrorenApplication.getContext();
		client = new AsyncHttpClient();
		imageLoader = norrorenApp.getImageLoader();
		bean = ProjectDataManage.getInstance().getLoginUserBean();
		if (bean != null) {
			mCurrentUserId = bean.getUser_id();
		}
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The camera or crop app may outlive this activity; its targets come back from saved state.
		if (savedInstanceState != null) {
			origUri = savedInstanceState.getParcelable("origUri");
			protraitPath = savedInstanceState.getString("protraitPath");
			if (protraitPath != null) {
				protraitFile = new File(protraitPath);
			}
		}
	}

	/**
	 * Keys written here must match the ones onCreate reads back, or the camera and crop targets
	 * are lost after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("origUri", origUri);
		outState.putString("protraitPath", protraitPath);
	}

	public void exit() {
	}

	/**
	 * Callback for the latest upload whose file exists; the two-argument overload sets it to null,
	 * so any earlier callback stops receiving results.
	 */
	private IBaseInterface iBaseInterface;

	/**
	 * 上传文件
	 * 
	 * @param category
	 *            上传文件的类别
	 * @param file
	 *            上传所选的文件
	 */
	public void uploadFile(final String category, final File file,
			IBaseInterface iBaseInterface) {
		Logger.e("file == null ? " + (file == null));
		if (file != null && file.exists()) {
			this.iBaseInterface = iBaseInterface;
			RequestParams param = new RequestParams();
			param.put("category", category);
			final String fileName = System.currentTimeMillis() + ".jpg";
			try {
				param.put("upload_file", new FileInputStream(file), fileName,
						"image/jpeg");
			} catch (Exception e) {
				e.printStackTrace();
			}
			requestInterface = new ProjectHttpRequestImpl(this, true);
			requestInterface.requestUpLoadWithDoneHandler(param,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							Logger.e("uploadFile success content:" + content);
							dataManager = ProjectDataManage.getInstance();
							UploadBean bean = dataManager.getUploadBean();
			
							if (bean != null) {
								int fileNum = bean.getFile_id();
								// For head images the cached user detail is updated and an event
								// is posted, only when the code is 0.
								if ("head_image".equals(category) && bean.getCode() == 0) {
									try {
										if (dataManager.getUserInfoBean() != null) {
											UserInfo userInfo = dataManager
													.getUserInfoBean()
													.getDetail();
											if (userInfo != null) {
												// The event is posted before the cached detail
												// receives the new head image id.
												EventBus.getDefault()
														.post(new UserUpdateHeadEvent(fileNum));
												userInfo.setHead_image(String
														.valueOf(fileNum));
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								Logger.d("upload status-->code:"
										+ bean.getCode() + ";fileNum:" + fileNum
										+ ";message:" + bean.getMessage());
								// A head_image upload with code 0 does both steps: it updates the
								// cache above and then forwards fileNum here.
								if (bean.getCode() == 0) {
									getFileNum(fileNum);
								} else {
									uploadFail(bean.getMessage());
								}
							}else {
								uploadFail("bean is null!");
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							Logger.e("uploadFile failure content:" + content);
							uploadFail(content);
						}
					});
		} else {
			Logger.e("upload file not found!!!");
		}
	}

	/**
	 * Passes null as the callback, so results only reach the failure toast and the getFileNum and
	 * uploadFail methods.
	 */
	public synchronized void uploadFile(final String category, final File file) {
		uploadFile(category, file, null);
	}

	/**
	 * 上传文件失败
	 * 
	 * @param fail
	 */
	public void uploadFail(String fail) {
		TipsToast.showTips(this, R.drawable.tips_error, fail);
		if (iBaseInterface != null) {
			iBaseInterface.uploadFail(fail);
		}
	}

	/**
	 * 更新失败
	 */
	public void updateImageFail() {

	}

	/**
	 * 上传成功
	 * 
	 * @param fileNum
	 */
	public void getFileNum(int fileNum) {
		if (iBaseInterface != null) {
			iBaseInterface.getFileNum(fileNum);
		}
	}

	/**
	 * 标记已处理的消息
	 * 
	 * @param mes_id
	 */
	public void upMesProcessed(String mes_id) {
		if (!TextUtils.isEmpty(mes_id)) {
			requestInterface = new ProjectHttpRequestImpl(this, false);
			requestInterface.requestMsgMarkProcessed(mes_id,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							Log.i("info", "======content=" + content);
							clear();
						}
					});
		}
	}

	/**
	 * Writes an empty string to three of the four image keys.
	 */
	private void clear() {
		Preferences.setEditor(this, IDENTITY_CARD_IMAGE_MAPKEY, "");
		Preferences.setEditor(this, DRIVING_LICENSE_IMAGE_MAPKEY, "");
		Preferences.setEditor(this, INSURANCE_IMAGE_MAPKEY, "");
	}

	/**
	 * 上传图片成功时回调的方法
	 * 
	 * @param content
	 *            回调的字符串
	 */
	public void updateImageSuccess(String content) {

	}

	/**
	 * 更新服务器图片
	 * 
	 * @param map
	 *            要传递的参数
	 * @param isFalg
	 */
	public void updateUserImage(final Map<String, Object> map,
			final boolean isFalg) {
		Logger.d("mark", "updateUserImage(Map) in success!");
		requestInterface = new ProjectHttpRequestImpl(this, isFalg);
		requestInterface.requestUpdateImageWithDoneHandler(map,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						Logger.d("updateImage content:" + content);
						updateImageSuccess(content);
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Logger.e("updateImage failure content:" + content);
						updateImageFail();
					}
				});
	}

	/**
	 * Assigned from the application in onCreate, so it is null before that runs.
	 */
	protected ImageLoader imageLoader;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected LayoutInflater layoutInflater;

	/**
	 * 选择图片
	 */
	public void handleSelectPicture() {
		DialogHelp.getSelectDialog(
				BaseActivity.this,
				"选择图片",
				getResources().getStringArray(R.array.choose_picture),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface,
							int itemPosition) {
						goToSelectPicture(itemPosition);
					}
				}).show();
	}

	private void goToSelectPicture(int itemPosition) {
		switch (itemPosition) {

		case 0:// 从相册中获取
			startImagePick();
			break;
		case 1:// 打开相机拍照
			startTakePhoto();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择图片跳转
	 */
	private void startImagePick() {
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"),
					9002);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"),
					9002);
		}
	}

	/**
	 * 拍照获取图片
	 */
	private void startTakePhoto() {
		String savePath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/norroren/Camera/";
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}

		if (StringUtils.isEmpty(savePath)) {
			TipsToast.showTips(this, 0, "无法保存照片，请检查SD卡是否挂载");
			return;
		}

		// File names come from second-resolution timestamps, e.g. norroren_20240101120000.jpg, so two
		// shots taken in the same second write to the same file.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String fileName = "norroren_" + timeStamp + ".jpg";// 照片命名
		File out = new File(savePath, fileName);
		Uri uri = Uri.fromFile(out);

		origUri = uri;

		theLarge = savePath + fileName;// 该照片的绝对路径

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 9001);
	}

	/**
	 * 获取用于上传的临时缓存文件
	 */
	private Uri getUploadTempFile(Uri uri) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(ImageUtil.FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}

		} else {
			TipsToast.showTips(this, 0, "无法保存照片，请检查SD卡是否挂载");
			return null;
		}

		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());

		// A path is first taken from a non-standard Uri; if that yields nothing, the Uri is
		// resolved as a standard media Uri.
		String thePath = ImageUtil.getAbsolutePathFromNoStandardUri(uri);

		// 如果是标准Uri
		if (StringUtils.isEmpty(thePath)) {
			thePath = ImageUtil.getAbsoluteImagePath(BaseActivity.this, uri);
		}
		// The source extension is kept, e.g. a .png source gives norroren_crop_<timestamp>.png; an
		// empty extension falls back to jpg.
		String ext = FileUtil.getFileFormat(thePath);
		ext = StringUtils.isEmpty(ext) ? "jpg" : ext;
		// 照片命名
		String cropFileName = "norroren_crop_" + timeStamp + "." + ext;
		// 裁剪头像的绝对路径
		protraitPath = ImageUtil.FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);

		return cropUri;
	}

	/**
	 * 拉起裁剪编辑界面
	 */

	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		intent.putExtra("crop", "true");// 设置允许裁剪
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);// 输出图片大小
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);// 黑边
		intent.putExtra("scaleUpIfNeeded", true);// 黑边
		startActivityForResult(intent, 9000);

	}

	/**
	 * 上传新照片
	 */
	protected void uploadNewPhoto() {
		if (!StringUtils.isEmpty(protraitPath) && protraitFile.exists()) {
			protraitBitmap = ImageUtil.getBitmapByFile(protraitPath);
		} else {
			TipsToast.showTips(this, 0, "图像不存在，上传失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.i("info", "==baseActivity=requestCode=" + requestCode
				+ ";=resultCode=" + resultCode);
		// 结果码不是RESULT_OK时直接返回
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 9002:// 调用Gallery返回的
			startActionCrop(data.getData());
			break;
		case 9001:// 调用相机拍照
			// The camera returns no data Intent here because EXTRA_OUTPUT was set, so the Uri
			// saved in origUri by startTakePhoto is cropped instead. origUri is kept in saved
			// state, so it survives the activity being recreated meanwhile.
			startActionCrop(origUri);// 拉起裁剪
			break;
		case 9000:
			uploadNewPhoto();// 上传新照片
			break;
		default:
			break;
		}
	}

	/**
	 * These receiver callbacks are empty, so push events have no effect unless a subclass
	 * overrides them.
	 */
	@Override
	public void onMessage(MessageItem message) {
	}

	@Override
	public void onBind(String method, int errorCode, String content) {
	}

	@Override
	public void onNetChange(boolean isNetConnected) {
	}

	@Override
	public void onNotify(String title, String content) {

	}

	/**
	 * The dialog is created but not shown; the caller must call show().
	 */
	public static Dialog getLoadingDialog(Context context, String loadingMsg,
			boolean isCancel) {
		ProgressDialog loadingDialog = new ProgressDialog(context);
		loadingDialog.setCancelable(isCancel);
		loadingDialog.setMessage(loadingMsg);
		return loadingDialog;
	}

	/**
	 * The Uri list is static and shared by every instance, so each image Uri fades in only on its
	 * first successful load in the process. Nothing here removes entries, so the list grows by one
	 * entry per distinct Uri.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The first display fades in over 500 ms; later loads of the same Uri appear
					// without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	 DisplayImageOptions options;

}
