/*
 * Lets the user gather up to two identity-card pictures, show them in a grid and save their server
 * ids. Stored ids are read from preferences into a shared comma-separated buffer. A parallel list
 * of download URLs feeds the grid adapter. New pictures come from the base activity's picture
 * handling, a camera capture or a gallery pick, and each id passed to getFileNum is appended to
 * both the buffer and the URL list. Tapping a grid cell opens a panel to delete or enlarge that
 * picture, and save writes the ids back, posts an EventBus bundle and closes the screen.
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

public class Auth_IdentityCardActivity extends BaseActivity implements
View.OnClickListener,
AdapterView.OnItemClickListener
{

	private GridView mGv_list;
	private PicListAdapter mAdapter;
	private static final int MAX_PIC_HEIGHT = 800;
	private static final int MAX_PIC_WIDTH = 800;
	/**
	 * Cap on pictures: reaching it hides the add button, and any delete shows the button again.
	 */
	private final int MAX_PIC_COUNT = 2;
	
	private View mCameraView;
	private ImageView btn_add;
	private Button btn_save;
	private Button mCancelButton;
	private Button mFromPhotoButton;
	private Button mFromCameraButton;
	private Button mFromDeleteButton;
	private Button mFromShowBigButton;
	
	/**
	 * Grid position of the last tapped cell, read later by the panel's delete and enlarge actions.
	 */
	private int clickIndex;
	
	/**
	 * Comma-separated server ids, kept in the same order as picUrlList so that one grid index
	 * addresses both. Static, so all instances share one buffer; init replaces it and onDestroy
	 * sets it to null.
	 */
	private static StringBuffer picIdSb = null;

	File file = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_identity_card);
		initHeader();
		init();
	}

	private void initHeader() {
		ImageView mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		Button mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		TextView mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		// The launching intent must carry a "type" extra, because it is dereferenced without a
		// null check; "car" picks the vehicle title and anything else the tenant title.
		if (getIntent().getStringExtra("type").equals("car")) {
			mHeaderTitleTextView.setText("车辆认证");
		} else {
			mHeaderTitleTextView.setText("租客认证");
		}
		mHeaderLeftImageview.setOnClickListener(this);
		mHeaderRightButton.setVisibility(View.GONE);
	}

	private void init() {

		// Reset before preferences are read, so ids left by an earlier instance are not carried
		// over.
		picIdSb = new StringBuffer("");
		
		mGv_list = (GridView) findViewById(R.id.gv_list);
		mAdapter = new PicListAdapter(Auth_IdentityCardActivity.this);
		mGv_list.setAdapter(mAdapter);

		btn_add = (ImageView) findViewById(R.id.btn_add);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_add.setOnClickListener(this);
		btn_save.setOnClickListener(this);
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
		
		// The saved value is the ids joined by commas with no trailing comma, for example "12,34",
		// as written by save.
		picIdSb.append(Preferences.getSharedPreferences(this, "identity_card_image", ""));
		
		if (!TextUtils.isEmpty(picIdSb.toString())) {
			String[] picArray = picIdSb.toString().split(",");
			// Two stored ids already fill the quota, so the add button starts hidden.
			if (picArray.length == MAX_PIC_COUNT) {
				btn_add.setVisibility(View.GONE);
			}
			for (String picId : picArray) {
				picUrlList.add("https://v1.app.example/app/File/download/file_id" + File.separator + picId);
			}
			mAdapter.setList(picUrlList);
		}
		
		// A view holds one item-click listener, so this replaces the activity set above and grid
		// taps arrive here. The first tap shows the panel with delete and enlarge enabled; a tap
		// while the panel is open only hides it.
		mGv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				clickIndex = position;
				int visibility = mCameraView.getVisibility();
				if (visibility == View.GONE) {
					mFromDeleteButton.setVisibility(View.VISIBLE);
					mFromShowBigButton.setVisibility(View.VISIBLE);
					
					mCameraView.setVisibility(View.VISIBLE);
				} else {
					mCameraView.setVisibility(View.GONE);
				}
			}
		});
		
	}
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 下面这句指定调用相机拍照后的照片存储的路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.DATA_DIR + "norroren" + ".jpg")));
		startActivityForResult(intent, PHOTO_TAKE_DATA);
	}
	
	private void selectPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		// The picked image returns through onActivityResult under PHOTO_PICKED_WITH_DATA.
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach this method, so lifting a finger on empty
		// space dismisses an open panel.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mCameraView.getVisibility() == View.VISIBLE) {
				mCameraView.setVisibility(View.GONE);
			}
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void uploadNewPhoto() {
		super.uploadNewPhoto();
		// protraitPath comes from the base activity; the upload runs only if that file exists, and
		// it is tagged with the same key that preferences use.
		File f = new File(protraitPath);
		if (f.exists()) {
			uploadFile("identity_card_image", f);
		}
	}

	public static File f = null;
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private View.OnClickListener photoBtnOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Every panel button closes the panel before its own action runs.
			mCameraView.setVisibility(View.GONE);
			
			switch (v.getId()) {
			case R.id.from_photo_button:
				selectPhoto();
				break;
				
			case R.id.from_camera_button:
				takePhoto();
				break;
			case R.id.from_delete_button:
				int urlSize = picUrlList.size();
				// 包含这张照片才能被删除
				if (clickIndex < urlSize) {
					picUrlList.remove(clickIndex);
					// 同步删除已保存的图片id
					String[] ids = picIdSb.toString().split(",");
					picIdSb.setLength(0);
					for (int i = 0; i < ids.length; i++) {
						if (i != clickIndex && ids[i].length() > 0) {
							picIdSb.append(ids[i]).append(",");
						}
					}
					mAdapter.setList(picUrlList);
					// After a removal the count is below MAX_PIC_COUNT, so adding becomes possible
					// again.
					btn_add.setVisibility(View.VISIBLE);
				}
				break;
				
			case R.id.from_show_big_button:
				int size = picUrlList.size();
				// 包含这张照片才能查看大图
				if (clickIndex < size) {
					String url = picUrlList.get(clickIndex);
					Intent intent = new Intent(Auth_IdentityCardActivity.this, ZoomActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				
				break;

			default:
				break;
			}
		}
	};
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
			finish();
			break;
		case R.id.header_right_button:
			Intent intent = new Intent(Auth_IdentityCardActivity.this, HelperActivity.class);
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
		
		// With an empty buffer nothing is stored; a toast asks for at least one picture.
		if (TextUtils.isEmpty(picIdSb)) {
			Toast.makeText(this, "请至少上传一张身份证图片！", Toast.LENGTH_LONG).show();
		} else {
			String picStr = picIdSb.toString();
			// Drops the trailing comma, so "12,56," becomes "12,56", the format init splits on
			// load.
			if (picStr.endsWith(",")) {
				picStr = picIdSb.substring(0, picIdSb.length() - 1);
			}
			Logger.e("mark", "picStr:" + picStr);
			Preferences.setEditor(this, "identity_card_image", picStr);
			Bundle bundle = new Bundle();
			// Subscribers receive index 0, plus type 0 when the "type" extra is "car" and 1
			// otherwise.
			bundle.putInt("index", 0);
			if (getIntent().getStringExtra("type").equals("car")) {
				bundle.putInt("type", 0);
			} else {
				bundle.putInt("type", 1);
			}

			EventBus.getDefault().post(bundle);
			finish();
		}
	}

	/**
	 * Download URLs shown in the grid, one per id in picIdSb and in the same order.
	 */
	private List<String> picUrlList = new ArrayList<String>();
	// 图片文件列表适配器
	public static class PicListAdapter extends TAdapter<String> {

		public PicListAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Only new cells are inflated and tagged; a recycled cell gets its holder back from
			// the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_auth_pic_view, null);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView
						.findViewById(R.id.iv_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String file = mList.get(position);
			imageLoader.displayImage(file, holder.iv_image, options1);
			return convertView;
		}

		static class ViewHolder {
			ImageView iv_image;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the URL list, then drops both the list and the shared id buffer once the screen
		// is destroyed.
		if (picUrlList != null) {
			picUrlList.clear();
			picUrlList = null;
		}
		picIdSb = null;
	}

	@Override
	public void uploadFail(String fail) {
		Toast.makeText(this, "上传失败，fail:" + fail, Toast.LENGTH_LONG).show();
	}

	@Override
	public void getFileNum(int fileNum) {
		// Appends fileNum so the buffer keeps a trailing comma. A buffer loaded as "12" gets
		// ",56," and becomes "12,56,"; an empty buffer, or one already ending in a comma, just
		// gets "56,".
		if (!TextUtils.isEmpty(picIdSb.toString()) && !picIdSb.toString().endsWith(",")) {
			picIdSb.append("," + fileNum + ",");
		} else {
			picIdSb.append(fileNum + ",");
		}
		picUrlList.add("https://v1.app.example/app/File/download/file_id" + File.separator + fileNum);

		// Reaching two pictures hides the add button.
		if (picUrlList.size() == MAX_PIC_COUNT) {
			btn_add.setVisibility(View.GONE);
		}

		mAdapter.setList(picUrlList);
	}

	/**
	 * Left empty; grid taps go to the anonymous listener installed in init.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
