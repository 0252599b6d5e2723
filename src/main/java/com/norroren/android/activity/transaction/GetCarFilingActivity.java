/*
 * Collects a renter's car pickup report for one order: up to four photos (dashboard, damage and
 * two others), a message and a confirmation code, which are then posted together. Tapping a photo
 * slot records it in currentImageClickId and shows a chooser panel. A camera shot or gallery pick
 * is resized into f and opened in the cropper, and the cropped file is uploaded for that slot. The
 * getFileNum callback stores the returned file id in dashboardSBuffer or otherSBuffer, shows the
 * cropped image and records a download address, while hasDataMap decides whether delete and
 * enlarge are offered. submit sends the ids, message, order id and code, and closes the screen
 * when the reply code is 0.
 */
package com.norroren.android.activity.transaction;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.activity.ZoomActivity;
import com.norroren.android.activity.login.CropperImageActivity;
import com.norroren.android.bean.BaseBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Constants;
import com.norroren.android.utils.ImageUtil;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.StringUtils;
import com.norroren.android.view.TipsToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GetCarFilingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Upload key used only for the dashboard slot.
	 */
	private static final String DASHBOARD_IMAGE_MAPKEY = "dashboard_image";

	/**
	 * Upload key shared by the damage slot and both other slots, so the server gets the same key
	 * for all three.
	 */
	private static final String BAD_CAR_IMAGE_MAPKEY = "car_damage_image";

	// 当前点击 ImageView
	private static int currentImageClickId = R.id.iv_dashboard;

	/**
	 * Per slot, whether it currently shows an uploaded photo; a missing key counts as false, which
	 * hides delete and enlarge in the chooser.
	 */
	private Map<Integer, Boolean> hasDataMap = new HashMap<Integer, Boolean>();

	/**
	 * Holds at most one id, the dashboard photo's file id; it is cleared before each new id is
	 * written and on delete, and submit sends it as is.
	 */
	private static StringBuffer dashboardSBuffer;

	/**
	 * Comma-terminated list of file ids for the damage and other slots, e.g. "12,15,"; submit()
	 * drops the trailing comma. Deleting or replacing a photo removes its id here.
	 */
	private static StringBuffer otherSBuffer;

	/**
	 * Per slot, the download address of its last uploaded photo, which the enlarge button opens in
	 * ZoomActivity.
	 */
	private Map<Integer, String> picUrlMap = new HashMap<Integer, String>();

	/** Per damage or other slot, the file id of its photo in otherSBuffer. */
	private Map<Integer, Integer> fileIdMap = new HashMap<Integer, Integer>();

	/**
	 * Resized image produced from the camera or gallery pick, which the cropper opens; the crop
	 * result (PHOTO_CROP_DATA) uploads the cropped file.
	 */
	public static File f = null;

	private ImageView mHeaderLeftImageview;

	private Button mHeaderRightButton;

	private TextView mHeaderTitleTextView;

	private ImageView mHeardImageView;

	private ImageView mImageView01;

	private ImageView mImageView02;

	private ImageView mImageView03;

	private ImageView mImageView04;

	private Button mFromPhotoButton;

	private Button mFromCameraButton;

	private Button mFromDeleteButton;

	private Button mFromShowBigButton;

	private Button mCancelButton;

	private View mCameraView;

	private EditText mMsgEditText;

	private EditText ed_verify_code;

	private Button mSubmitButton;

	// 当前订单号
	private String mOrderNum;
	/**
	 * Message id passed in by the caller; after a successful submit it goes to upMesProcessed.
	 */
	private String mes_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getcarfiling);

		init();
	}

	/**
	 * Recreates both id buffers, so each new screen starts with no photo ids even though the
	 * buffers are static.
	 */
	private void init() {
		dashboardSBuffer = new StringBuffer();

		otherSBuffer = new StringBuffer();
		Intent intent = getIntent();
		if (intent != null) {
			// A missing orderId extra yields "0", which submit then sends as the order id.
			mOrderNum = String.valueOf(intent.getIntExtra("orderId", 0));
			mes_id = intent.getStringExtra("mes_id");
		}
		Logger.e("mOrderNum:" + mOrderNum);
		// title
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setText("帮助");
		mHeaderRightButton.setOnClickListener(this);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("提车报备");

		mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mHeaderRightButton.setOnClickListener(this);

		mHeardImageView = (ImageView) findViewById(R.id.header_imageview);

		mImageView01 = (ImageView) findViewById(R.id.iv_dashboard);
		mImageView02 = (ImageView) findViewById(R.id.iv_bad_car);
		mImageView03 = (ImageView) findViewById(R.id.iv_other);
		mImageView04 = (ImageView) findViewById(R.id.iv_other2);

		mCameraView = findViewById(R.id.camera_linearlayout);
		mFromPhotoButton = (Button) findViewById(R.id.from_photo_button);
		mFromCameraButton = (Button) findViewById(R.id.from_camera_button);
		mFromDeleteButton = (Button) findViewById(R.id.from_delete_button);
		mFromShowBigButton = (Button) findViewById(R.id.from_show_big_button);
		mCancelButton = (Button) findViewById(R.id.cancel_button);

		mSubmitButton = (Button) findViewById(R.id.submit_button);

		mMsgEditText = (EditText) findViewById(R.id.msg_edittext);
		ed_verify_code= (EditText) findViewById(R.id.ed_verify_code);
		// All four photo slots share one listener, which tells them apart by view id.
		mImageView01.setOnClickListener(picOnClickListener);
		mImageView02.setOnClickListener(picOnClickListener);
		mImageView03.setOnClickListener(picOnClickListener);
		mImageView04.setOnClickListener(picOnClickListener);

		// The four chooser buttons share one listener, which always hides the panel first.
		mFromPhotoButton.setOnClickListener(photoBtnOnClickListener);
		mFromCameraButton.setOnClickListener(photoBtnOnClickListener);
		mFromDeleteButton.setOnClickListener(photoBtnOnClickListener);
		mFromShowBigButton.setOnClickListener(photoBtnOnClickListener);

		mCancelButton.setOnClickListener(this);

		mSubmitButton.setOnClickListener(this);
	}

	/**
	 * Handles submit, the help button (opens HelperActivity with a title and a page name) and
	 * cancel, which only hides the chooser panel.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.submit_button:
				submit();
				break;
			case R.id.header_right_button:
				Intent help = new Intent(GetCarFilingActivity.this, HelperActivity.class);
				help.putExtra("str_title", "提车报备帮助");
				help.putExtra("str_mes", "tcbb.htm");
				startActivity(help);
				break;
			case R.id.cancel_button:
				mCameraView.setVisibility(View.GONE);
				break;
			default:
				break;

		}

	}

	/**
	 * Toggles the chooser panel: a tap while it is open just closes it and leaves the selected
	 * slot unchanged.
	 */
	private View.OnClickListener picOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (mCameraView.getVisibility() == View.VISIBLE) {
				mCameraView.setVisibility(View.GONE);
			} else {
				// This slot id decides which buffer, image view and upload key the later camera,
				// gallery, crop and upload steps use.
				currentImageClickId = view.getId();

				mCameraView.setVisibility(View.VISIBLE);
				// Delete and enlarge appear only for a slot marked true by a finished upload; an
				// empty or deleted slot shows only the pick and camera choices.
				if (hasDataMap != null
						&& hasDataMap.containsKey(currentImageClickId)) {
					boolean hasData = hasDataMap.get(currentImageClickId);
					if (hasData) {
						mFromDeleteButton.setVisibility(View.VISIBLE);
						mFromShowBigButton.setVisibility(View.VISIBLE);
					} else {
						mFromDeleteButton.setVisibility(View.GONE);
						mFromShowBigButton.setVisibility(View.GONE);
					}
				} else {
					mFromDeleteButton.setVisibility(View.GONE);
					mFromShowBigButton.setVisibility(View.GONE);
				}

			}
		}
	};

	private View.OnClickListener photoBtnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			mCameraView.setVisibility(View.GONE);

			switch (v.getId()) {
				case R.id.from_photo_button:
					selectPhoto();
					break;
				case R.id.from_camera_button:
					takePhoto();

					break;
				case R.id.from_delete_button:
					// Each slot gets its own placeholder image back; only the dashboard clears its
					// id buffer here, while the other slots lose their id through fileIdMap below.
					switch (currentImageClickId) {
						case R.id.iv_dashboard:
							mImageView01.setImageResource(R.drawable.default_dashboard_bg);
							dashboardSBuffer.delete(0, dashboardSBuffer.length());
							break;
						case R.id.iv_bad_car:
							mImageView02.setImageResource(R.drawable.default_car_add_pic);
							break;
						case R.id.iv_other:
							mImageView03.setImageResource(R.drawable.default_unknow_bg);
							break;
						case R.id.iv_other2:
							mImageView04.setImageResource(R.drawable.default_unknow_bg);
							break;
					}
					// The slot's id leaves the id buffers; picUrlMap keeps its value.
					hasDataMap.put(currentImageClickId, false);
					StringUtils.removeId(otherSBuffer, fileIdMap.remove(currentImageClickId));
					break;
				// Opens the zoom view only when the slot has a non-empty address; otherwise the
				// tap does nothing beyond closing the panel.
				case R.id.from_show_big_button:
					if (picUrlMap != null
							&& picUrlMap.containsKey(currentImageClickId)) {
						String url = picUrlMap.get(currentImageClickId);
						if (!TextUtils.isEmpty(url)) {
							Intent intent = new Intent(GetCarFilingActivity.this,
									ZoomActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					}
					break;
			}
		}
	};

	// 调用相机
	private void takePhoto() {
		Intent intent_take_photo = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 保存图片的文件
		intent_take_photo.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.DATA_DIR + "norroren.jpg")));
		// PHOTO_TAKE_DATA is handled in onActivityResult; the camera writes to the same fixed file
		// each time, so a new shot overwrites the previous one.
		startActivityForResult(intent_take_photo, PHOTO_TAKE_DATA);
	}

	/**
	 * Last camera or gallery source file, reused between the camera and gallery results.
	 */
	File file = null;
	/**
	 * Path of the last cropped file; set by the crop result and read again in getFileNum to show
	 * the image.
	 */
	String path = "";

	// 调用相册
	private void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");// 获取图片类型
		intent.putExtra("return-data", true);
		// PHOTO_PICKED_WITH_DATA; the result Uri is turned into a local file in onActivityResult.
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/**
	 * A touch released on the screen area, not on a child view that handles it, closes the open
	 * chooser panel.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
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
		// Any result other than RESULT_OK, such as a cancelled camera or cropper, is only logged
		// and changes no state.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PHOTO_TAKE_DATA:// 来自相机拍照
					// Reads back the fixed file the camera was told to write; if it does not
					// exist, no cropper is started.
					file = new File(Constants.DATA_DIR + "norroren.jpg");
						if (file != null && file.exists()) {
							// Scaled with the arguments 480 and 800 before cropping; the result is
							// kept in f for the cropper.
							f = ImageUtil.getFileByFile(file, 480, 800);
							Logger.e("f path:" + f.getPath());
							Intent intent = new Intent(this, CropperImageActivity.class);
							intent.putExtra("path", f.getPath());
							startActivityForResult(intent, PHOTO_CROP_DATA);
						}
					break;
				case PHOTO_PICKED_WITH_DATA:// 来自相册图片
					// The gallery result is a content Uri; ImageUtil turns it into a file through
					// the ContentResolver before resizing.
					Uri uri = data.getData();
					ContentResolver cr = this.getContentResolver();
					file = ImageUtil.getFileByUri(uri, cr);
					f = null;
						if (file != null && file.exists()) {
							Logger.e("file:" + file.getPath());
							f = ImageUtil.getFileByFile(file, 480, 800);
							if (f != null) {
								Logger.e("f exist:" + f.exists());
								Logger.e("f path:" + f.getPath());
							}
						}
					// f was cleared above, so a pick that yields no file opens no cropper.
					if (f != null) {
						Intent intent = new Intent(this, CropperImageActivity.class);
						intent.putExtra("path", f.getPath());
						startActivityForResult(intent, PHOTO_CROP_DATA);
					}
					break;
				case PHOTO_CROP_DATA:// 来自裁剪控件
					// The cropper returns the cropped file's path in the "data" extra; a missing
					// file ends the result here with a log line.
					path = data.getStringExtra("data");
					File imageFile = new File(path);
					if (!imageFile.exists()) {
						Logger.e("path:" + path + " is not exist!!!");
						break;
					}
					// Submit stays disabled while the upload runs, and is re-enabled by getFileNum
					// on success or uploadFail on failure.
					mSubmitButton.setEnabled(false);
					switch (currentImageClickId) {
						case R.id.iv_dashboard:
							uploadFile(DASHBOARD_IMAGE_MAPKEY, imageFile);
							break;
						case R.id.iv_bad_car:
							uploadFile(BAD_CAR_IMAGE_MAPKEY, imageFile);
							break;
						case R.id.iv_other:
							uploadFile(BAD_CAR_IMAGE_MAPKEY, imageFile);
							break;
						case R.id.iv_other2:
							uploadFile(BAD_CAR_IMAGE_MAPKEY, imageFile);
							break;
					}
					break;
			}
		} else {
			Logger.e("onActivityResult error....");
		}

	}

	/**
	 * Upload callback with the server file id; it uses currentImageClickId and path as they were
	 * when the upload started, so the slot must not change meanwhile.
	 */
	@Override
	public void getFileNum(int fileIntegerId) {
		switch (currentImageClickId) {
			case R.id.iv_dashboard:
				dashboardSBuffer.delete(0, dashboardSBuffer.length());
				dashboardSBuffer.append(fileIntegerId);
				break;
			case R.id.iv_bad_car:
			case R.id.iv_other:
			case R.id.iv_other2:
				// Other slots accumulate; replacing a photo in the same slot swaps its id.
				StringUtils.removeId(otherSBuffer, fileIdMap.put(currentImageClickId, fileIntegerId));
				otherSBuffer.append(fileIntegerId + ",");
				break;
		}
		// Shows the local cropped file, not the server copy, in the slot's image view.
		switch (currentImageClickId) {
			case R.id.iv_dashboard:
				imageLoader.displayImage("file://"+path, mImageView01, norrorenApp.getOpetion(20),norrorenApp.imageDisplayListener);
				break;
			case R.id.iv_bad_car:
				imageLoader.displayImage("file://"+path, mImageView02, norrorenApp.getOpetion(20),norrorenApp.imageDisplayListener);
				break;
			case R.id.iv_other:
				imageLoader.displayImage("file://"+path, mImageView03, norrorenApp.getOpetion(20),norrorenApp.imageDisplayListener);
				break;
			case R.id.iv_other2:
				imageLoader.displayImage("file://"+path, mImageView04, norrorenApp.getOpetion(20),norrorenApp.imageDisplayListener);
				break;
		}
		// Marking the slot true makes the chooser offer delete and enlarge for it next time.
		hasDataMap.put(currentImageClickId, true);
		// The address ends in the file id, e.g. id 15 gives ".../file_id/15".
		String urlPath = "https://v1.example/app/File/download/file_id"
				+ File.separator + fileIntegerId;
		picUrlMap.put(currentImageClickId, urlPath);
		mSubmitButton.setEnabled(true);
	}

	/**
	 * Besides the base handling, re-enables submit so a failed upload does not block the form.
	 */
	@Override
	public void uploadFail(String errInfo) {
		super.uploadFail(errInfo);
		mSubmitButton.setEnabled(true);
	}

	/**
	 * Requires a non-empty confirmation code; the message and photos are optional and sent as they
	 * are.
	 */
	private void submit() {
		String owner_msg = mMsgEditText.getText().toString();
		String verify_code = ed_verify_code.getText().toString();
		if(TextUtils.isEmpty(verify_code)){
			TipsToast.showTips(GetCarFilingActivity.this, R.drawable.tips_error,
					"请输入提车报备确认码！");
		}else {
			Map<String, Object> dataMap = new HashMap<String, Object>();
			dataMap.put("renter_msg", owner_msg);
			// Strips the trailing comma, e.g. "12,15," becomes "12,15"; with no other photos the
			// images_begin key is left out.
			if (otherSBuffer != null && otherSBuffer.length() > 1) {
				Logger.e("otherSBuffer:" + otherSBuffer);
				dataMap.put("images_begin",
						otherSBuffer.substring(0, otherSBuffer.length() - 1));
			}
			// The buffer object itself is put in the map, empty when no dashboard photo was
			// uploaded.
			dataMap.put("dashboard_begin", dashboardSBuffer);
			dataMap.put("id", mOrderNum);
			dataMap.put("verify_code_begin",verify_code);
			// A new request object is made on each submit and kept in requestInterface.
			requestInterface =  new ProjectHttpRequestImpl(
					GetCarFilingActivity.this, true);
			requestInterface
					.requestOrderCheckCarByRenterWithDoneHandler(
							dataMap, new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(String content) {
									ObjectMapper obj = new ObjectMapper();
									try {
										BaseBean dr = obj.readValue(content,
												BaseBean.class);
										// Code 0 means accepted: the message is marked processed,
										// a success tip shows and the screen closes; any other
										// code is reported as a wrong confirmation code.
										if (dr.getCode() == 0) {
											upMesProcessed(mes_id);
											TipsToast.showTips(
													GetCarFilingActivity.this,
													R.drawable.tips_success,
													"提车报备成功，交易开始计时");
											finish();
										} else {
											TipsToast.showTips(GetCarFilingActivity.this, R.drawable.tips_error,
													"提车确认码错误");
										}
									} catch (Exception e) {
										// A reply that cannot be parsed into BaseBean is only
										// printed; the user sees no tip and the screen stays open.
										e.printStackTrace();
									}
								}


							});
		}

	}

}
