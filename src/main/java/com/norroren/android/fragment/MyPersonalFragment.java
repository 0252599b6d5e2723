/*
 * Shows the signed-in user's profile and handles edits to it, including a new head image. initData
 * fills the labels from the cached UserInfoBean, or from its JSON copy in shared preferences; with
 * neither, it sends the user to LoginActivity. Tapping the head image opens a picker panel. A
 * camera or gallery image is scaled, cropped and uploaded, in that order, through requests started
 * on the parent fragment, whose results come back to onActivityResult. Two EventBus events,
 * registered in onCreate and dropped in onDestroy, then write the uploaded file number and the
 * edited fields back into the server profile, userDetail and the labels.
 */
package com.norroren.android.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.framework.android.http.ProjectHttpRequestImpl;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.UserEditActivity;
import com.norroren.android.activity.authcar.CarAuthActivity;
import com.norroren.android.activity.authcar.GarageActivity;
import com.norroren.android.activity.authcar.TenantAuthActivity;
import com.norroren.android.activity.login.CropperImageActivity;
import com.norroren.android.activity.login.LoginActivity;
import com.norroren.android.bean.UserInfo;
import com.norroren.android.bean.UserInfoBean;
import com.norroren.android.event.UserUpdateEvent;
import com.norroren.android.event.UserUpdateHeadEvent;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Constants;
import com.norroren.android.utils.ImageUtil;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.Preferences;
import com.norroren.android.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the click listener for the two head image views and the cancel button. Its onTouch
 * consumes every touch event it receives.
 */
public class MyPersonalFragment extends BaseFragment implements OnClickListener, OnTouchListener {
	/**
	 * mTake_imageview is shown over the header only while the head image fails to load, and is
	 * hidden once a remote or freshly cropped image is displayed.
	 */
	private ImageView mTake_imageview,mHeader_imageview;
	private TextView mTv_owner_auth,mTv_tenant_auth,
	mTv_nickname,mTv_account_num,mTv_sex,mTv_driving_experience,mTv_tel,mTv_email,mTv_location;
	private View item1_layout,item2_layout,item3_layout,item4_layout,item5_layout,item6_layout,item7_layout,item8_layout; 
	/**
	 * The picker panel with the gallery, camera and cancel buttons. A head image tap shows it;
	 * cancel, either choice, or a touch release handled by onTouch hides it.
	 */
	private View mCameraView;
	View view;
	/**
	 * Profile details of the signed-in user. They are null until initData finds a bean with a
	 * detail, are passed to UserEditActivity, and are changed in place by
	 * onEvent(UserUpdateEvent).
	 */
	UserInfo userDetail;
	private Button mFromPhotoButton;
	private Button mFromCameraButton;
	private Button mCancelButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets EventBus call the onEvent methods below by their name and
		// parameter type, for the whole life of the fragment until onDestroy.
		EventBus.getDefault().register(this);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_my_personal, null);
		init();
		return view;
	}
	/**
	 * Needs the inflated view, since every field is found in it. It calls initData only at the
	 * end, because initData writes into the text views bound here.
	 */
	private void init() {
		mTake_imageview = (ImageView) view.findViewById(R.id.take_imageview);
		mHeader_imageview = (ImageView) view.findViewById(R.id.header_imageview);
		mTake_imageview.setOnClickListener(this);
		mHeader_imageview.setOnClickListener(this);
		
		mTv_owner_auth = (TextView) view.findViewById(R.id.tv_owner_auth);
		mTv_tenant_auth = (TextView) view.findViewById(R.id.tv_tenant_auth);
		mTv_owner_auth.setOnClickListener(authClickListener);
		mTv_tenant_auth.setOnClickListener(authClickListener);
		item1_layout = view.findViewById(R.id.item1_layout);
		item2_layout = view.findViewById(R.id.item2_layout);
		item3_layout = view.findViewById(R.id.item3_layout);
		item4_layout = view.findViewById(R.id.item4_layout);
		item5_layout = view.findViewById(R.id.item5_layout);
		item6_layout = view.findViewById(R.id.item6_layout);
		item7_layout = view.findViewById(R.id.item7_layout);
		item8_layout = view.findViewById(R.id.item8_layout);
		// Items 1, 3, 6 and 8 share itemClickListener. Item 5 gets a listener that does nothing,
		// item 7 opens GarageActivity, and items 2 and 4 get no listener in this method.
		item1_layout.setOnClickListener(itemClickListener);
		item3_layout.setOnClickListener(itemClickListener);
		item5_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		item6_layout.setOnClickListener(itemClickListener);
		item7_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),GarageActivity.class);
				startActivity(intent);
			}
		});
		item8_layout.setOnClickListener(itemClickListener);
		mTv_nickname= (TextView) view.findViewById(R.id.tv_nickname);
		mTv_account_num = (TextView) view.findViewById(R.id.tv_account_num);
		mTv_sex = (TextView) view.findViewById(R.id.tv_sex);
		mTv_driving_experience= (TextView) view.findViewById(R.id.tv_driving_experience);
		mTv_tel= (TextView) view.findViewById(R.id.tv_tel);
		mTv_email= (TextView) view.findViewById(R.id.tv_email);
		mTv_location= (TextView) view.findViewById(R.id.tv_location);
		
		mCameraView = view.findViewById(R.id.camera_linearlayout);
		mFromPhotoButton = (Button) view.findViewById(R.id.from_photo_button);
		mFromCameraButton = (Button) view.findViewById(R.id.from_camera_button);
		mCancelButton = (Button) view.findViewById(R.id.cancel_button);
		mFromCameraButton.setOnClickListener(photoBtnOnClickListener);
		mFromPhotoButton.setOnClickListener(photoBtnOnClickListener);
		mCancelButton.setOnClickListener(this);
		initData();
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Takes the bean from dataInstance first. Failing that, it parses the saved "userInfoJson"
	 * string and caches the result back into dataInstance.
	 */
	private void initData() {
		UserInfoBean userInfoBean = dataInstance.getUserInfoBean();
		if(userInfoBean == null){
			ObjectMapper objectMapper = new ObjectMapper();
			String content = Preferences.getSharedPreferences(getActivity(), "userInfoJson", "");
			if(!TextUtils.isEmpty(content)){
				try {
					// If parsing throws, userInfoBean stays null, null is stored in dataInstance,
					// and the check below returns before any label is set.
					userInfoBean = objectMapper.readValue(content, UserInfoBean.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dataInstance.setUserInfoBean(userInfoBean);
			}else{
				// With no saved JSON the session counts as expired: the user is sent to login, the
				// host activity finishes, and the null check below ends the method.
				Toast.makeText(getActivity(), "会话超时!", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(),LoginActivity.class);
				getActivity().startActivity(intent);
				getActivity().finish();
			}
		}
		if(userInfoBean == null){
			return;
		}
		userDetail = userInfoBean.getDetail();
		if(userDetail != null){
			mTv_nickname.setText(userDetail.getNickname());
			String loginName = Preferences.getSharedPreferences(getActivity(), "loginName", "");
			mTv_account_num.setText(loginName);
			// The image address is the fixed download prefix, then File.separator, then the
			// head_image value of the detail.
			String path = "https://files.example/api/File/download/file_id"+File.separator+userDetail.getHead_image();
			Logger.e("mark", "path:"+path);
			// Besides showing the image with a 100-rounding option and a default drawable, the
			// listener toggles the placeholder: hidden on success, visible on failure.
			imageLoader.displayImage(path, mHeader_imageview, norrorenApp.getOpetion(100, R.drawable.default_header_bg),new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					mTake_imageview.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					mTake_imageview.setVisibility(View.VISIBLE);
				}
			});
			String sexTemp = userDetail.getSex();
			String sex = "";
			// Sex codes "0" to "3" map to four labels; any other value, null included, leaves the
			// label empty. The same mapping is repeated in onEvent(UserUpdateEvent).
			if("0".equals(sexTemp)){
				sex = "未指定";
			}else if("1".equals(sexTemp)){
				sex = "男";
			}else if("2".equals(sexTemp)){
				sex = "女";
			}else if("3".equals(sexTemp)){
				sex = "保密";
			}
			mTv_sex.setText(sex);
			
			// The stored driving age is a day count, which Utils.getDrivingYears turns into the
			// shown text.
			String driving_year = Utils.getDrivingYears(userDetail.getDriving_age_in_days());
			mTv_driving_experience.setText(driving_year);
			
			mTv_tel.setText(userDetail.getPhone());
			mTv_email.setText(userDetail.getEmail());
			
			// Only verify_status "2" counts as tenant-verified: the label is disabled and turns
			// blue, so it can no longer open TenantAuthActivity. Any other value keeps it gray and
			// clickable.
			if("2".equals(userDetail.getVerify_status())){
				mTv_tenant_auth.setEnabled(false);
				mTv_tenant_auth.setBackgroundResource(R.drawable.status_blue_bg);
			}else{
				mTv_tenant_auth.setEnabled(true);
				mTv_tenant_auth.setBackgroundResource(R.drawable.status_gray_bg);
			}
			
			// Owner verification uses a boolean flag but the same rule: verified disables the
			// label and turns it blue.
			boolean isOwnerAuth = userDetail.getCarVerifyStatus();
			if(isOwnerAuth){
				mTv_owner_auth.setEnabled(false);
				mTv_owner_auth.setBackgroundResource(R.drawable.status_blue_bg);
			}else{
				mTv_owner_auth.setEnabled(true);
				mTv_owner_auth.setBackgroundResource(R.drawable.status_gray_bg);
			}
			
			
			mTv_location.setText(userDetail.getRegion());
			
			
			
		}
		
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP hides the panel. Returning true consumes every event, including the down
		// and move events that precede the release.
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(mCameraView != null && mCameraView.getVisibility() == View.VISIBLE){
				mCameraView.setVisibility(View.GONE);
			}
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// Both the placeholder and the header image open the picker panel, so either can start a
		// head image change.
		switch (v.getId()) {
		case R.id.take_imageview:
		case R.id.header_imageview:
			mCameraView.setVisibility(View.VISIBLE);
			break;
		case R.id.cancel_button:
			mCameraView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * The camera is told to write the full image to the fixed file DATA_DIR + "norroren.jpg",
	 * which case 16 reads back from the same path.
	 */
	private void takePhoto() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Constants.DATA_DIR + "norroren.jpg")));
		// Result code 16 is the camera step in onActivityResult. Started through the parent
		// PersonalFragment, which hands the result back here.
		getParentFragment().startActivityForResult(cameraIntent, 16);
	}
	/**
	 * Asks for any openable image. Its result comes back under request code 17 as a content Uri,
	 * not a file path.
	 */
	private void selectPhoto() {
		Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
		photoIntent.addCategory(Intent.CATEGORY_OPENABLE);
		photoIntent.setType("image/*");
		photoIntent.putExtra("return-data", true);
		getParentFragment().startActivityForResult(photoIntent, 17);
	}
	/**
	 * Opens CarAuthActivity or TenantAuthActivity for the tapped label. Labels disabled in
	 * initData after verification no longer deliver clicks here.
	 */
	private OnClickListener authClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.tv_owner_auth:
				intent =new Intent(getActivity(),CarAuthActivity.class);
				
				break;
			case R.id.tv_tenant_auth:
				 intent =new Intent(getActivity(),TenantAuthActivity.class);
				default:
				break;
			}
			if(intent != null){
				startActivity(intent);
			}
		}
		
	};
	/**
	 * Sends UserEditActivity the item's type number, its title and userDetail. An unknown id sends
	 * type 0 and an empty title. onEvent(UserUpdateEvent) handles types 1, 3, 6 and 8 from the
	 * event map.
	 */
	private OnClickListener itemClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UserEditActivity.class);
				int type = 0;
				String title = "";
				switch (v.getId()) {
				case R.id.item1_layout:
					type = 1;
					title = "修改昵称";
					break;
				case R.id.item2_layout:
					type = 2;
					title = "修改帐号";
					break;
				case R.id.item3_layout:
					type = 3;
					title = "修改性别";
					break;
				case R.id.item4_layout:
					type = 4;
					title = "修改驾龄";
					break;
				case R.id.item5_layout:
					type = 5;
					title = "修改手机";
					break;
				case R.id.item6_layout:
					type = 6;
					title = "修改邮箱";
					break;
				case R.id.item7_layout:
					type = 7;
					title = "入库车辆";
					break;
				case R.id.item8_layout:
					type = 8;
					title = "所在地区";
					break;
				default:
					break;
				}
				intent.putExtra("type", type);
				intent.putExtra("title", title);
				// userDetail can still be null here if initData returned early.
				intent.putExtra("userDetail", userDetail);
				startActivity(intent);
			}
		};
		
		private OnClickListener photoBtnOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel is hidden before either launch, so it is already gone when the chosen
				// activity returns.
				mCameraView.setVisibility(View.GONE);
				switch (v.getId()) {
				case R.id.from_camera_button:
					takePhoto();
					break;
				case R.id.from_photo_button:
					selectPhoto();
					break;

				default:
					break;
				}
			}
		};
		/**
		 * f holds the scaled image between the pick and the crop steps. Being static, it is shared
		 * by every instance of this fragment.
		 */
		public static File f = null;
		File file = null;
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			if(resultCode != Activity.RESULT_OK){
				Logger.e("onActivityResult error....");
			}else{
				switch (requestCode) {
			case 16:
				// Reads back the file the camera wrote, and ImageUtil.getFileByFile scales it to
				// 480 by 800 before its path goes to the cropper.
				file = new File(Constants.DATA_DIR + "norroren.jpg");
					if (file != null && file.exists()) {
						MyPersonalFragment.f = ImageUtil.getFileByFile(file,
								480, 800);
						Logger.e("f path:" + MyPersonalFragment.f.getPath());
						Intent intent = new Intent(getActivity(), CropperImageActivity.class);
						intent.putExtra("path", MyPersonalFragment.f.getPath());
						getParentFragment().startActivityForResult(intent, 18);
					}
				break;
			case 17:
				Uri uri = data.getData();
				ContentResolver resolver = getActivity().getContentResolver();
				// Gallery picks arrive as a content Uri, so the resolver is needed to turn the
				// pick into a File. The file of an earlier pick is forgotten first.
				MyPersonalFragment.f = null;
				file = ImageUtil.getFileByUri(uri, resolver);
				
				if (file != null && file.exists()) {
					Logger.e("file:" + file.getPath());
					MyPersonalFragment.f = ImageUtil.getFileByFile(file,
							480, 800);
					if (MyPersonalFragment.f != null) {
						Logger.e("f exist:" + MyPersonalFragment.f.exists());
						Logger.e("f path:" + MyPersonalFragment.f.getPath());
					}
				}
				// A pick that gave no file leaves the field empty, so nothing is sent to the
				// cropper.
				if(MyPersonalFragment.f!=null){
					Intent intent = new Intent(getActivity(), CropperImageActivity.class);
					intent.putExtra("path", MyPersonalFragment.f.getPath());
					getParentFragment().startActivityForResult(intent, 18);
				}
				break;
			case 18:
				// The cropper returns the cropped file's path in the "data" extra. The upload runs
				// only if the file exists and the host is a BaseActivity, with this fragment
				// passed as the callback.
				String path = data.getStringExtra("data");
				File f = new File(path);
				if (f.exists() && getActivity() instanceof BaseActivity) {
					  ((BaseActivity)getActivity()).uploadFile("head_image", f, this);
				}
				// The local cropped file is shown at once, whether or not the upload started or
				// later succeeds.
				imageLoader.displayImage("file://" + path, mHeader_imageview, norrorenApp.getOpetion(100),norrorenApp.imageDisplayListener);
				mTake_imageview.setVisibility(View.GONE);
				break;

			default:
				break;
			}
	   }
	}
		@Override
		public void getFileNum(int fileNum) {
			Logger.d("fileNum:" + fileNum);
		}
		@Override
		public void uploadFail(String fail) {
			Logger.e("fail:" + fail);
		}

		/**
		 * Carries the file number assigned to the uploaded head image. That number, as a string,
		 * becomes the head_image value sent by doUpdate, but only while the host is a
		 * BaseActivity.
		 */
		public void onEvent(UserUpdateHeadEvent userUpdateHeadEvent){
			int fileNum = userUpdateHeadEvent.getFilenum();
			Logger.e("mark","fileNum:"+fileNum);
			if (getActivity() instanceof BaseActivity) {
				Map<String,String> map = new HashMap<String, String>();
				map.put("head_image", String.valueOf(fileNum));
				doUpdate(map);
			}
		}
	/**
	 * Creates a new ProjectHttpRequestImpl on every call. On success, the code and message are
	 * read from the shared ProjectDataManage request map rather than from the response content.
	 */
	private void doUpdate(Map<String,String> map) {
		requestInterface = new ProjectHttpRequestImpl(getActivity(), false);
		requestInterface.requestUpdateInfoWithDoneHandler(map,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Map<?, ?> requestMap = ProjectDataManage.getInstance().getRequestMap();
				int code = (Integer) requestMap.get("code");
				String message = (String) requestMap.get("message");
				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);

			}

		});
	}
	
	/**
	 * Ignored while userDetail is null. The type is parsed with Integer.parseInt, so a missing or
	 * non-numeric "type" throws. For example, type "6" with text "x" sets both the email field and
	 * its label to "x". Type 3 reads the "sex" key instead of "text".
	 */
	public void onEvent(UserUpdateEvent event ) {
		if(userDetail != null){
			Map<String,String> map = event.getMap();
			int type = Integer.parseInt(map.get("type"));
			String text = map.get("text");
			switch(type){
			case 1:
				 mTv_nickname.setText(text);
				 userDetail.setNickname(text);
				break;
			case 3:
				String sex = "";
				String sexTemp = map.get("sex");
				if("0".equals(sexTemp)){
					sex = "未指定";
				}else if("1".equals(sexTemp)){
					sex = "男";
				}else if("2".equals(sexTemp)){
					sex = "女";
				}else if("3".equals(sexTemp)){
					sex = "保密";
				}
				userDetail.setSex(sexTemp);
				mTv_sex.setText(sex);
				break;
			case 6:
				userDetail.setEmail(text);
				mTv_email.setText(text);
				break;
			case 8:
				userDetail.setRegion(text);
				mTv_location.setText(text);
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so EventBus stops delivering events to this
		// fragment once it is destroyed.
		EventBus.getDefault().unregister(this);
	}
}
