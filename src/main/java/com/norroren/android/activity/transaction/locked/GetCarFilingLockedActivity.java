/*
 * Runs the pickup-report screen for one order, where the renter reviews and replaces the dashboard
 * and car-damage photos, then submits them with a message and a confirmation code. init reads the
 * order id, wires the views and asks for the order detail, and the getOrderDetail(OrderDetailBean)
 * override fills the four image slots, the message and the code. Tapping a slot stores its id in
 * currentImageClickId, and the photo buttons start the camera or gallery. onActivityResult then
 * chains capture or pick, scaling, cropping and upload, and getFileNum adds each returned file
 * number to the static buffers that submit sends. The upload routine and the request codes come
 * from TransactionActivity.
 */
package com.norroren.android.activity.transaction.locked;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.R;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.activity.ZoomActivity;
import com.norroren.android.activity.login.CropperImageActivity;
import com.norroren.android.activity.transaction.TransactionActivity;
import com.norroren.android.bean.OrderDetail;
import com.norroren.android.bean.OrderDetailBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Constants;
import com.norroren.android.utils.ImageUtil;
import com.norroren.android.utils.Logger;
import com.norroren.android.view.TipsToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 提车报备界面
 * */
public class GetCarFilingLockedActivity extends TransactionActivity implements
		View.OnClickListener {
	private ImageView mHeaderLeftImageview;
	private TextView mHeaderTitleTextView;
	private Button mHeaderRightButton;

	private ImageView mHeardImageView;
	private ImageView mImageView01;
	private ImageView mImageView02;
	private ImageView mImageView03;
	private ImageView mImageView04;
	/**
	 * Holds the renter's pickup message; it is filled from the order detail and read back by
	 * submit.
	 */
	private TextView mMsgEditText;
	/**
	 * Holds the pickup confirmation code; submit refuses to send while it is empty.
	 */
	private TextView ed_verify_code;
	private Button mSubmitButton;

	/**
	 * Panel holding the camera, gallery and cancel buttons; this class only hides it, on cancel,
	 * on a photo button or on a finger lift.
	 */
	private View mCameraView;
	private Button mFromCameraButton;
	private Button mFromPhotoButton;
	private Button mCancelButton;

	/**
	 * Order id from the launching intent, 0 when the "orderId" extra is absent.
	 */
	private int mOrderId;
	/**
	 * String form of mOrderId, sent as "id" on submit, so order 57 is sent as "57".
	 */
	private String mOrderNum;

	/**
	 * Latest uploaded dashboard file number; getFileNum replaces its contents on each dashboard
	 * upload.
	 */
	private static StringBuffer dashboardSBuffer;
	/**
	 * Damage-photo file numbers, each followed by a comma, shared by the three damage slots.
	 */
	private static StringBuffer otherSBuffer;
	

	/**
	 * Key handed to uploadFile for dashboard photos; the three damage slots all use
	 * BAD_CAR_IMAGE_MAPKEY.
	 */
	private static final String DASHBOARD_IMAGE_MAPKEY = "dashboard_image";
	private static final String BAD_CAR_IMAGE_MAPKEY = "car_damage_image";

	/**
	 * Slot the next crop result and file number belong to, defaulting to the dashboard slot until
	 * an image is tapped.
	 */
	private static int currentImageClickId = R.id.iv_dashboard;

	/**
	 * Scaled image handed to the cropper by path; both capture and gallery results overwrite it.
	 */
	public static File f = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getcarfiling_locked);
		init();
	}

	private void init() {
		// Both buffers are static, so they are recreated here to keep file numbers from an earlier
		// opening out of this submit.
		dashboardSBuffer = new StringBuffer();
		otherSBuffer = new StringBuffer();

		Intent intent = getIntent();
		if (intent != null) {
			mOrderId = intent.getIntExtra("orderId", 0);
			// When the intent is null, mOrderNum stays null and mOrderId stays 0.
			mOrderNum = String.valueOf(mOrderId);
		}

		Logger.e("mOrderNum:" + mOrderNum);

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
				GetCarFilingLockedActivity.this.finish();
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
		mCancelButton = (Button) findViewById(R.id.cancel_button);

		mSubmitButton = (Button) findViewById(R.id.submit_button);

		mMsgEditText = (TextView) findViewById(R.id.msg_edittext);

		ed_verify_code = (TextView) findViewById(R.id.ed_verify_code);

		mImageView01.setOnClickListener(picOnClickListener);
		mImageView02.setOnClickListener(picOnClickListener);
		mImageView03.setOnClickListener(picOnClickListener);
		mImageView04.setOnClickListener(picOnClickListener);

		mFromPhotoButton.setOnClickListener(photoBtnOnClickListener);
		mFromCameraButton.setOnClickListener(photoBtnOnClickListener);

		mCancelButton.setOnClickListener(this);
		mSubmitButton.setOnClickListener(this);

		// Starts the detail request with the integer overload inherited from TransactionActivity;
		// the screen is filled later by the bean overload below.
		getOrderDetail(mOrderId);

	}

	/**
	 * Set only when the detail reply has code 0; picOnClickListener opens no zoom view while it is
	 * null.
	 */
	OrderDetail detail;

	@Override
	protected void getOrderDetail(OrderDetailBean bean) {
		// Any non-zero code leaves the slots, message and code empty and detail null.
		if (bean.getCode() == 0) {
			detail = bean.getDetail();
			Logger.e("mark", "............" + detail.toString());
			// dashboard_begin:仪表盘照片
			String dashboard = detail.getDashboard_begin();
			if (!TextUtils.isEmpty(dashboard)) {// 存在仪表盘照片
				String fileId = "";
				// dashboard_begin may hold several comma-separated ids and only the first is
				// shown, so "12,34" displays file 12.
				if (dashboard.contains(",")) {
					fileId = dashboard.split(",")[0];
				} else {
					fileId = dashboard;
				}
				String picUrl = "https://v1.carshare.example/app/File/download/file_id" + File.separator
						+ fileId;
				imageLoader.displayImage(picUrl, mImageView01,
						norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
			}
			// images_begin：车损照片
			String images1 = detail.getImages_begin();
			// images_begin fills the damage slots in order; "5,6,7" fills all three, "5,6" fills
			// the first two, and "5" takes the no-comma branch into mImageView02.
			if (!TextUtils.isEmpty(images1)) {
				if (images1.contains(",")) {
					String[] fileIds = images1.split(",");
					int length = fileIds.length;
					// A list with more than three ids matches no branch here, so no damage slot is
					// filled.
					if (length == 3) {
						String fileId = fileIds[0];
						String picUrl = "https://v1.carshare.example/app/File/download/file_id"
								+ File.separator + fileId;
						imageLoader.displayImage(picUrl, mImageView02,
								norrorenApp.getOpetion(20),
								norrorenApp.imageDisplayListener);
						fileId = fileIds[1];
						picUrl = "https://v1.carshare.example/app/File/download/file_id" + File.separator
								+ fileId;
						imageLoader.displayImage(picUrl, mImageView03,
								norrorenApp.getOpetion(20),
								norrorenApp.imageDisplayListener);
						fileId = fileIds[2];
						picUrl = "https://v1.carshare.example/app/File/download/file_id" + File.separator
								+ fileId;
						imageLoader.displayImage(picUrl, mImageView04,
								norrorenApp.getOpetion(20),
								norrorenApp.imageDisplayListener);
					} else if (length == 2) {
						String fileId = fileIds[0];
						String picUrl = "https://v1.carshare.example/app/File/download/file_id"
								+ File.separator + fileId;
						imageLoader.displayImage(picUrl, mImageView02,
								norrorenApp.getOpetion(20),
								norrorenApp.imageDisplayListener);
						fileId = fileIds[1];
						picUrl = "https://v1.carshare.example/app/File/download/file_id" + File.separator
								+ fileId;
						imageLoader.displayImage(picUrl, mImageView03,
								norrorenApp.getOpetion(20),
								norrorenApp.imageDisplayListener);
					} else if (length == 1) {
						String fileId = fileIds[0];
						String picUrl = "https://v1.carshare.example/app/File/download/file_id"
								+ File.separator + fileId;
						imageLoader.displayImage(picUrl, mImageView02,
								norrorenApp.getOpetion(20),
								norrorenApp.imageDisplayListener);
					}
				} else {
					String picUrl = "https://v1.carshare.example/app/File/download/file_id"
							+ File.separator + images1;
					imageLoader.displayImage(picUrl, mImageView02,
							norrorenApp.getOpetion(20),
							norrorenApp.imageDisplayListener);
				}
			}
			// renter_msg：租客提车描述
			String message = detail.getRenter_msg();
			mMsgEditText.setText(message);

			// 验证码
			ed_verify_code.setText(detail.getVerify_code_begin());
		}

	}

	/**
	 * Button点击事件监听器
	 */
	@Override
	public void onClick(View v) {
		// The header-left back arrow has its own listener in init and never reaches this switch.
		switch (v.getId()) {

		case R.id.submit_button:
			// submit runs even while an upload is pending; PHOTO_CROP_DATA disables the button
			// before it starts an upload.
			submit();
			break;
		case R.id.header_right_button:
			Intent intent = new Intent(this, HelperActivity.class);

			startActivity(intent);
			break;
		case R.id.cancel_button:
			mCameraView.setVisibility(View.GONE);
			break;
		}
	}

	/***
	 * 拍照：照片保存到 Constants.DATA_DIR 下的 norroren.jpg，
	 * 在OnActivityResult中通过该文件获得相片
	 * */
	private void takePhoto() {

		// Relies on Constants.DATA_DIR ending in a path separator, since the file name is appended
		// directly.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// The camera writes to this fixed file, and PHOTO_TAKE_DATA reads it back from the same path.
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Constants.DATA_DIR + "norroren.jpg")));
		// The request codes chain: PHOTO_TAKE_DATA and PHOTO_PICKED_WITH_DATA lead to PHOTO_CROP_DATA,
		// and PHOTO_CROP_DATA uploads the result.
		startActivityForResult(intent, PHOTO_TAKE_DATA);

	}

	/**
	 * 选择相片：在OnActivityResult中根据data.getData()的图片Uri加载图片
	 * */
	private void selectPhoto() {
		// CATEGORY_OPENABLE limits the picker to content that can be opened as a stream, which
		// ImageUtil.getFileByUri then turns into a file.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// "return-data" asks the picker to return the image. PHOTO_PICKED_WITH_DATA still reads only
		// data.getData().
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	private View.OnClickListener picOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tapped slot is the one a later upload belongs to.
			currentImageClickId = v.getId();
			// With no detail yet, the tap only records the slot and opens nothing.
			if (detail != null) {
				String picPrefix = "https://v1.carshare.example/app/File/download/file_id" + File.separator;
				switch (v.getId()) {
				case R.id.iv_dashboard:
					String dashboard = detail.getDashboard_begin();
					if (!TextUtils.isEmpty(dashboard)) {
						if (dashboard.contains(",")) {
							// Mirrors the display logic: the dashboard slot zooms the first id of
							// dashboard_begin.
							picPrefix = picPrefix + dashboard.split(",")[0];
						} else {
							picPrefix = picPrefix + dashboard;
						}
					} else {
						return;
					}
					break;
				case R.id.iv_bad_car:
					String images1 = detail.getImages_begin();
					if (!TextUtils.isEmpty(images1)) {
						if (images1.contains(",")) {
							picPrefix = picPrefix + images1.split(",")[0];
						} else {
							picPrefix = picPrefix + images1;
						}
					} else {
						return;
					}
					break;
				case R.id.iv_other:
					String images12 = detail.getImages_begin();
					// iv_other needs at least two ids, so "5,6" zooms file 6 while a single id "5"
					// returns.
					if (!TextUtils.isEmpty(images12) && images12.contains(",")) {
						int length = images12.split(",").length;
						if (length > 1) {
							picPrefix = picPrefix + images12.split(",")[1];
						}
					} else {
						return;
					}

					break;
				case R.id.iv_other2:
					String images123 = detail.getImages_begin();
					// iv_other2 needs at least three ids; "5,6" returns here, and "5,6,7" breaks
					// out with file 7.
					if (!TextUtils.isEmpty(images123) && images123.contains(",")) {
						int length = images123.split(",").length;
						if (length > 2) {
							picPrefix = picPrefix + images123.split(",")[2];
							break;
						}
					}
					return;
				default:
					break;
				}

				Intent intent = new Intent(GetCarFilingLockedActivity.this,
						ZoomActivity.class);
				intent.putExtra("url", picPrefix);
				startActivity(intent);
			}

		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 手指抬起时隐藏拍照选项
		if (event.getAction() == MotionEvent.ACTION_UP
				&& mCameraView.getVisibility() == View.VISIBLE) {
			mCameraView.setVisibility(View.GONE);
		}
		// The super result is returned, so this hiding never marks the event as handled.
		return super.onTouchEvent(event);

	}

	private View.OnClickListener photoBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Hides the panel before starting either picker, so it is not still shown when the
			// result comes back.
			mCameraView.setVisibility(View.GONE);

			switch (v.getId()) {
			case R.id.from_photo_button: // 从相册选择
				selectPhoto();
				break;
			case R.id.from_camera_button: // 拍照
				takePhoto();
				break;
			}
		}
	};

	File file = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, picker or cropper returns here, leaving the submit button as it was.
		if (resultCode != Activity.RESULT_OK) {
			Logger.e("onActivityResult error....");
			return;
		}

		switch (requestCode) {
		case PHOTO_TAKE_DATA:
			// 摄像头获取照片
			file = new File(Constants.DATA_DIR + "norroren.jpg");
			// If the camera wrote nothing to the fixed file, no cropper opens and the flow stops
			// quietly.
			if (file != null && file.exists()) {
				// Scales the capture to 480x800 before cropping. The scaled file is kept in the
				// static f for the cropper.
				f = ImageUtil.getFileByFile(file, 480, 800);
				Logger.e("f path:" + f.getPath());
				Intent intent = new Intent(GetCarFilingLockedActivity.this,
						CropperImageActivity.class);
				intent.putExtra("path", f.getPath());
				startActivityForResult(intent, PHOTO_CROP_DATA);
			}

			break;
		case PHOTO_PICKED_WITH_DATA:
			// 图库获取照片
			Uri uri = data.getData();
			ContentResolver resolver = this.getContentResolver();
			file = ImageUtil.getFileByUri(uri, resolver);
			// Clearing f first stops the cropper from reopening the file left over from an earlier
			// capture.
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
				Intent intent = new Intent(GetCarFilingLockedActivity.this,
						CropperImageActivity.class);
				intent.putExtra("path", f.getPath());
				startActivityForResult(intent, PHOTO_CROP_DATA);
			}
			break;
		case PHOTO_CROP_DATA:
			// The cropper returns the full path of its output under the "data" extra.
			String path = data.getStringExtra("data");// 图片全路径
			File imageFile = new File(path);
			// A missing crop file returns before submit is disabled, so the button is not locked
			// by a failed crop.
			if (!imageFile.exists()) {
				Logger.e("path:" + path + " is not exist!!!");
				return;
			}
			// Stays disabled until getFileNum or uploadFail re-enables it.
			mSubmitButton.setEnabled(false);
			switch (currentImageClickId) {
			case R.id.iv_dashboard:
				// The upload key says how the server should file the image, and
				// currentImageClickId decides which view shows the local preview.
				uploadFile(DASHBOARD_IMAGE_MAPKEY, imageFile);

				// Shows the local cropped file at once rather than waiting for the server copy.
				imageLoader.displayImage("file://" + path, mImageView01,
						norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);

				break;
			case R.id.iv_bad_car:
				uploadFile(BAD_CAR_IMAGE_MAPKEY, imageFile);

				imageLoader.displayImage("file://" + path, mImageView02,
						norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);

				break;
			case R.id.iv_other:

				// Both extra slots use the damage key, so their file numbers join otherSBuffer
				// with iv_bad_car.
				uploadFile(BAD_CAR_IMAGE_MAPKEY, imageFile);
				imageLoader.displayImage("file://" + path, mImageView03,
						norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
				break;
			case R.id.iv_other2:

				uploadFile(BAD_CAR_IMAGE_MAPKEY, imageFile);
				imageLoader.displayImage("file://" + path, mImageView04,
						norrorenApp.getOpetion(20), norrorenApp.imageDisplayListener);
				break;
			}

			break;
		}

	}

	@Override
	public void getFileNum(int fileNum) {

		// Each finished upload records its file number under the slot in currentImageClickId.
		// The dashboard keeps only its latest number, and the other slots append "n,", so uploads
		// 12 and 34 give "12,34,".
		switch (currentImageClickId) {
		// Each case reads the slot when the upload finishes, so tapping another image during an
		// upload files the number under the new slot.
		case R.id.iv_dashboard:
			dashboardSBuffer.delete(0, dashboardSBuffer.length());
			dashboardSBuffer.append(fileNum);
			break;
		case R.id.iv_bad_car:
		case R.id.iv_other:
		case R.id.iv_other2:
			otherSBuffer.append(fileNum + ",");

		}
		// Re-enables submit, which PHOTO_CROP_DATA in onActivityResult disabled before the upload.
		mSubmitButton.setEnabled(true);
	}

	@Override
	public void uploadFail(String filePath) {
		// Lets the superclass handle the failure first, then re-enables submit so the renter can
		// retry or send without this photo.
		super.uploadFail(filePath);
		mSubmitButton.setEnabled(true);
	}

	private void submit() {
		// The message is sent as renter_msg even when empty, but only the confirmation code is
		// required.
		String owner_msg = mMsgEditText.getText().toString();

		String verify_code = ed_verify_code.getText().toString();

		if (TextUtils.isEmpty(verify_code)) {
			TipsToast.showTips(this, R.drawable.tips_error, "请输入提车报备确认码！");
		} else {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("renter_msg", owner_msg);
			// A length above 1 means at least one "n," entry; the substring drops the trailing
			// comma, so "12,34," is sent as "12,34".
			if (otherSBuffer != null && otherSBuffer.length() > 1) {
				Logger.e("otherSBuffer:" + otherSBuffer);
				map.put("images_begin",
						otherSBuffer.substring(0, otherSBuffer.length() - 1));
			}
			// Puts the buffer itself, which is empty when no dashboard photo was uploaded this
			// session.
			map.put("dashboard_begin", dashboardSBuffer);
			map.put("id", mOrderNum);

			map.put("verify_code_begin", verify_code);
			// The second constructor argument is true for this submit request.
			requestInterface = new ProjectHttpRequestImpl(this, true);
			requestInterface.requestOrderCheckCarByRenterWithDoneHandler(map,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
						}

					});
		}
	}

}
