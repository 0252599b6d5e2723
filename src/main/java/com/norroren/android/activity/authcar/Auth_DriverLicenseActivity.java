/*
 * Lets the user collect up to three driver-licence photos, upload each one, and save the ids the
 * server returns. init() reloads a comma-joined id string from Preferences into picIdSb and turns
 * each id into a download URL in picUrlList for the grid. Each upload result arrives in
 * getFileNum, which appends both the id and its URL. Tapping a grid cell opens the mCameraView
 * panel for pick, capture, delete or enlarge. save() writes the ids back under
 * "driver_license_image", posts a Bundle on EventBus and closes; getFileNum needs picIdSb to be
 * non-null, so it only works between init() and onDestroy().
 */
package com.norroren.android.activity.authcar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.activity.ZoomActivity;
import com.norroren.android.adapter.TAdapter;
import com.norroren.android.utils.Constants;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.Preferences;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Auth_DriverLicenseActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private final int MAX_PIC_COUNT = 3;
	public static File f = null;
	/**
	 * Static, so every instance of this activity shares it. It holds the uploaded ids joined by
	 * commas, usually with a trailing comma (for example "7,8,"); init() resets it and onDestroy()
	 * sets it to null.
	 */
	private static StringBuffer picIdSb = null;
	File file = null;
	// 开车执照图片URL List
	private List<String> picUrlList = new ArrayList<>();
	private static final int MAX_PIC_WIDTH = 800;// 图片最大宽度
	private static final int MAX_PIC_HEIGHT = 800;// 图片最大高度

	private PicListAdapter mAdapter;
	private GridView mGv_list;
	private ImageView btn_add;
	private Button btn_save;

	private View mCameraView;
	private Button mFromPhotoButton;
	private Button mFromCameraButton;
    private Button mFromDeleteButton;
    private Button mFromShowBigButton;
	private Button mCancelButton;
	/**
	 * Grid position of the last tapped cell, read later by the delete and enlarge buttons.
	 */
	private int clickIndex;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_driver_license);
		initHeader();
		init();
	}

	private void initHeader(){

		ImageView mHeaderLeftImageview = (ImageView)findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		Button mHeaderRightButton = (Button)findViewById(R.id.header_right_button);
		TextView mHeaderTitleTextview = (TextView)findViewById(R.id.header_title_textview);
		mHeaderTitleTextview.setText("租客认证");
		mHeaderLeftImageview.setOnClickListener(this);
		mHeaderRightButton.setVisibility(View.GONE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void uploadNewPhoto() {
		super.uploadNewPhoto();
		File file = new File(protraitPath);
		if (file.exists()){
			uploadFile("driver_license_image",file);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_add:
				handleSelectPicture();
				break;
			case R.id.btn_save:
				save();
				break;
			case R.id.header_left_imageview:
				this.finish();
				break;
			case R.id.header_right_button:
				Intent intent = new Intent(Auth_DriverLicenseActivity.this, HelperActivity.class);
				startActivity(intent);
				break;
			case R.id.cancel_button:
				mCameraView.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}

	private void save() {
		// TextUtils.isEmpty accepts the StringBuffer as a CharSequence and is true for null or
		// zero length, so the toast shows when no id exists.
		if (TextUtils.isEmpty(picIdSb)) {
			Toast.makeText(this, "请至少上传一张驾驶证图片！", Toast.LENGTH_LONG).show();
		} else {
			String str = picIdSb.toString();
			// Only one trailing comma is cut: "7,8," is stored as "7,8", which is the form init()
			// reads back.
			if (str.endsWith(",")){
				str=picIdSb.substring(0, picIdSb.length()-1);
			}
			Preferences.setEditor(this, "driver_license_image", str);
			Bundle bundle = new Bundle();
			bundle.putInt("index",1);
			// Type 1 marks this screen's result; the driving-licence screen posts type 0 with the
			// same index.
			bundle.putInt("type",1);
			EventBus.getDefault().post(bundle);
			finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (picUrlList != null) {
			picUrlList.clear();
			picUrlList = null;
		}
		picIdSb = null;

	}

	@Override
	public void uploadFail(String message) {
		Toast.makeText(this, "上传失败，fail:"+message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void getFileNum(int file_id) {
		// Appends so the buffer keeps the "id," form: "" becomes "7,", "7," becomes "7,8,", and a
		// value loaded from Preferences such as "7,8" becomes "7,8,9,".
		if (TextUtils.isEmpty(picIdSb.toString())||picIdSb.toString().endsWith(",")) {
			picIdSb.append(file_id+",");
		} else {
			picIdSb.append("," + file_id + ",");
		}
		picUrlList.add("https://v1.app-server.example/app/File/download/file_id"+ File.separator+file_id);
		// Uses == rather than >=, so the add button is hidden only when the list reaches exactly
		// three.
		if (picUrlList.size()==MAX_PIC_COUNT){
			btn_add.setVisibility(View.GONE);
		}
		mAdapter.setList(picUrlList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	
	public static class PicListAdapter extends TAdapter<String> {
		static class ViewHolder {
			ImageView iv_image;
		}
		public PicListAdapter(Context ctx) {
			super(ctx);
		}
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.adapter_auth_pic_view, null);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			String file = mList.get(position);
			Logger.e("mark","adapter file:"+file);
			imageLoader.displayImage(file,holder.iv_image,options1);
			return view;
		}

	}

	private void init(){
		// 图片上传成功后，图片ID以","为间隔拼接
		picIdSb = new StringBuffer("");
		mGv_list = (GridView)findViewById(R.id.gv_list);
		mAdapter = new PicListAdapter(this);
		mGv_list.setAdapter(mAdapter);
		btn_add = (ImageView)findViewById(R.id.btn_add);
		btn_save = (Button)findViewById(R.id.btn_save);
		btn_add.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		// This listener is replaced by the anonymous one set later in init(), so the activity's
		// own empty onItemClick never runs.
		mGv_list.setOnItemClickListener(this);

		mCameraView = findViewById(R.id.camera_linearlayout);
		mFromPhotoButton = (Button)findViewById(R.id.from_photo_button);
		mFromCameraButton = (Button)findViewById(R.id.from_camera_button);
		mFromDeleteButton = (Button)findViewById(R.id.from_delete_button);
		mFromShowBigButton = (Button)findViewById(R.id.from_show_big_button);
		mCancelButton = (Button)findViewById(R.id.cancel_button);

		mFromPhotoButton.setOnClickListener(photoBtnOnClickListener);
		mFromCameraButton.setOnClickListener(photoBtnOnClickListener);
		mFromDeleteButton.setOnClickListener(photoBtnOnClickListener);
		mFromShowBigButton.setOnClickListener(photoBtnOnClickListener);
		mCancelButton.setOnClickListener(this);

		// Saved values come from save() with no trailing comma, for example "7,8,9".
		picIdSb.append(Preferences.getSharedPreferences(this, "driver_license_image",""));

		if (!TextUtils.isEmpty(picIdSb.toString())){
			// "7,8,9" splits into three parts and hides the add button. String.split drops
			// trailing empty strings, so "7,8," gives two.
			String[] split = picIdSb.toString().split(",");
			if (split.length==MAX_PIC_COUNT){
				btn_add.setVisibility(View.GONE);
			}
			for (String s :
					split) {
				picUrlList.add("https://v1.app-server.example/app/File/download/file_id"+File.separator+s);
			}
			mAdapter.setList(picUrlList);
		}


		mGv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each tap toggles the panel: it opens it with delete and enlarge shown, or closes
				// it if it is already open.
				clickIndex = position;
				int visibility = mCameraView.getVisibility();
				if (visibility==View.GONE){
					mFromDeleteButton.setVisibility(View.VISIBLE);
					mFromShowBigButton.setVisibility(View.VISIBLE);
					mCameraView.setVisibility(View.VISIBLE);
				} else {

					mCameraView.setVisibility(View.GONE);
				}
			}
		});

	}

	private View.OnClickListener photoBtnOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The panel is closed first so that every choice dismisses it.
			mCameraView.setVisibility(View.GONE);
			switch (v.getId()){
				case R.id.from_photo_button:
					selectPhoto();
					break;
				case R.id.from_camera_button:
					takePhoto();
					break;
				case R.id.from_delete_button:
					int urlSize = picUrlList.size();
					if (clickIndex<urlSize){
						picUrlList.remove(clickIndex);
						// the removed photo's id leaves the saved list too
						String[] ids = picIdSb.toString().split(",");
						picIdSb.setLength(0);
						for (int i = 0; i < ids.length; i++) {
							if (i != clickIndex && ids[i].length() > 0) {
								picIdSb.append(ids[i]).append(",");
							}
						}
						mAdapter.setList(picUrlList);
						// After a removal the count is below the maximum, so adding is allowed
						// again.
						btn_add.setVisibility(View.VISIBLE);
					}
					break;
                case R.id.from_show_big_button:

					int size = picUrlList.size();
					// Opens ZoomActivity with the tapped URL in the "url" extra; an index past the
					// list end does nothing.
					if (clickIndex<size){
						String s = picUrlList.get(clickIndex);
						Intent intent = new Intent(Auth_DriverLicenseActivity.this,
								ZoomActivity.class);
						intent.putExtra("url", s);
						startActivity(intent);
					}

                    break;
			}
		}
	};
	private void takePhoto(){
		// The camera writes the picture to Constants.DATA_DIR + "norroren.jpg"; the result returns
		// under PHOTO_TAKE_DATA, which this class passes to super.onActivityResult.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
				.fromFile(new File(Constants.DATA_DIR + "norroren.jpg")));
		startActivityForResult(intent, PHOTO_TAKE_DATA);
	}

	private void selectPhoto(){
		// Asks for any openable image; the result comes back under PHOTO_PICKED_WITH_DATA.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A finger release that no child view consumed closes an open panel.
		if(event.getAction()== MotionEvent.ACTION_UP){
			if (mCameraView.getVisibility()==View.VISIBLE){
				mCameraView.setVisibility(View.GONE);
			}
		}
		return super.onTouchEvent(event);
	}
}
