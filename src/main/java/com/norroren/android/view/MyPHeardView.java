/*
 * The personal header on the "my" screen. Its constructors inflate my_top_personal_heard, wire the
 * click handlers, and then call setDataForView right away. That method reads the current user's
 * detail from the ProjectDataManage singleton and loads the avatar through Universal Image Loader.
 * It also sets the enabled state and badge of the owner and tenant authentication rows. Clicks on
 * the avatar or the camera image are reported to MyViewOnClickLinstener, while the authentication
 * rows open their own activities directly.
 */
package com.norroren.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.NorrorenApplication;
import com.norroren.android.R;
import com.norroren.android.activity.authcar.CarAuthActivity;
import com.norroren.android.activity.authcar.TenantAuthActivity;
import com.norroren.android.bean.UserInfo;
import com.norroren.android.bean.UserInfoBean;
import com.norroren.android.utils.ImageUtil;

import java.io.File;

public class MyPHeardView extends LinearLayout {

	private ImageView header_imageview;
	private ImageView take_imageview;
	private LinearLayout ll_owner, ll_tenant;
	private ImageView iv_tag_1, iv_tag_2;
    private TextView tv_content;
	private MyViewOnClickLinstener mListener;
	private Context mContext;
	
	// 点击车主/租客认证时打开对应的认证页面
	private OnClickListener authClickListener= new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Views with any other id leave intent null, and nothing is started.
			Intent intent = null;
			switch (v.getId()) {
			case R.id.ll_owner:
				intent = new Intent(mContext,
						CarAuthActivity.class);
				break;
			case R.id.ll_tenant:
				intent = new Intent(mContext,
						TenantAuthActivity.class);
				break;
			}
			if(intent!=null){
				mContext.startActivity(intent);
			}
		}
	};

	

	public interface MyViewOnClickLinstener {
		public void onMyClick(int index);
	}

	public MyPHeardView(Context context) {
		super(context);
		mContext = context;
		initview();
	}

	public MyPHeardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initview();
	}

    	private void initview() {

		View view = LayoutInflater
				.from(getContext())
				.inflate(R.layout.my_top_personal_heard, this,
						true);
		
		header_imageview = (ImageView) view.findViewById(R.id.header_imageview);
		take_imageview = (ImageView) view.findViewById(R.id.take_imageview);
		ll_owner = (LinearLayout) view.findViewById(R.id.ll_owner);
		ll_tenant = (LinearLayout) view.findViewById(R.id.ll_tenant);
		iv_tag_1 = (ImageView) view.findViewById(R.id.iv_tag_1);
		iv_tag_2 = (ImageView) view.findViewById(R.id.iv_tag_2);
		ll_owner.setOnClickListener(authClickListener);
		ll_tenant.setOnClickListener(authClickListener);
		
		header_imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both the avatar and the camera image report 1, so the listener cannot tell which
				// one was tapped.
				mListener.onMyClick(1);
			}
		});
		take_imageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onMyClick(1);
			}
		});
		// Because this runs inside the constructor, user info must already be loaded into
		// ProjectDataManage before the view is created.
		setDataForView();

	}
        /**
         * Field initializers run before the constructor body, so the application and imageLoader
         * are ready when initview calls setDataForView.
         */
        NorrorenApplication norrorenApp=NorrorenApplication.getContext();
 	 ImageLoader imageLoader = norrorenApp.getImageLoader();
    	public void setDataForView() {	
		ProjectDataManage dataInstance= ProjectDataManage.getInstance();
		UserInfoBean userInfoBean=dataInstance.getUserInfoBean();
		UserInfo userDetail=userInfoBean.getDetail();
		
		// The avatar URL is the download base, then File.separator, then the user's head_image
		// value.
		String imageUrl = "https://api.example/app/File/download/file_id"+File.separator+userDetail.getHead_image();
	    imageLoader.displayImage(imageUrl, header_imageview, norrorenApp.getOpetion(100,R.drawable.person1), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// The camera image is hidden whether loading completes or fails, so it stays
					// visible only while the load is still pending.
					take_imageview.setVisibility(View.GONE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {				
					 take_imageview.setVisibility(View.GONE);
				}
			});
	    // 租客认证状态，"2" 表示已认证
            if("2".equals(userDetail.getVerify_status())){
				// An authenticated tenant row is disabled, so tapping it no longer opens
				// TenantAuthActivity, and its badge changes to heard_true.
				ll_tenant.setEnabled(false);
				iv_tag_2.setImageResource(R.drawable.heard_true);
			}else{
				ll_tenant.setEnabled(true);
				iv_tag_2.setImageResource(R.drawable.heard_add);
			}
            boolean isOwnerAuth=userDetail.getCarVerifyStatus();
            
			// Applies the same rule to the owner row, using the boolean car verification flag.
			if(isOwnerAuth){
				ll_owner.setEnabled(false);
				iv_tag_1.setImageResource(R.drawable.heard_true);
			}else{
				ll_owner.setEnabled(true);
				iv_tag_1.setImageResource(R.drawable.heard_add);
				
			}
 	}

	public void setHeardViewImage(Bitmap bitmap) {
		// Shows a bitmap supplied by the caller as a round image and hides the camera image, the
		// same as after a network load.
		header_imageview.setImageBitmap(ImageUtil.toRoundBitmap(bitmap));
		take_imageview.setVisibility(View.GONE);
	}

	public void setMyOnClickLinstener(MyViewOnClickLinstener listener) {
		mListener = listener;
	}

	public TextView getTv_content() {
		return tv_content;
	}

	public void setTv_content(TextView tv_content) {
		this.tv_content = tv_content;
	}
	
}
