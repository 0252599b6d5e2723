/*
 * Shows another user's profile, looked up by the from_user_id intent extra, and opens a chat with
 * that user. onCreate binds the views in init and then calls initData, which requests the user's
 * detail. The success callback stores the result in userDetail and writes the nickname into the
 * header and the name field. The confirm button calls jump, which starts ChatActivity only once
 * userDetail holds a user id, so taps before the response arrives do nothing.
 */
package com.norroren.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.msg.ChatActivity;
import com.norroren.android.bean.SelectUserBean;
import com.norroren.android.bean.UserInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.Utils;

public class UserCarInfoActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mHeaderLeftImageview;

	private TextView mHeaderTitleTextView;

	private Button mHeaderRightButton;

	private ImageView mCarPicImageView;

	private TextView mCarTitleTextView;

	private TextView mCarStatusTextView;
	private Button mSureButton;

	private ImageView mIvPic;
	private TextView mTvName;
	private TextView mTvUserDesc;
	String from_user_id;
	UserInfo userDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_car_info);

		init();

		initData();
	}

	private void init() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setVisibility(View.GONE);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		// Initial header text, replaced by the user's nickname when the detail request succeeds
		// with code 0.
		mHeaderTitleTextView.setText("王小明");
		mHeaderLeftImageview.setOnClickListener(this);

		mIvPic = (ImageView) findViewById(R.id.iv_pic);

		mTvName = (TextView) findViewById(R.id.tv_name);

		mTvUserDesc = (TextView) findViewById(R.id.tv_user_desc);

		mSureButton = (Button) findViewById(R.id.sure_button);
		mSureButton.setOnClickListener(this);
	}

	private void initData() {
		from_user_id = getIntent().getStringExtra("from_user_id");
		Log.e("mark", "from_user_id:" + from_user_id);
		// requestInterface is not declared in this class and is inherited; the user id is appended
		// directly to the URL path.
		requestInterface = new ProjectHttpRequestImpl(this, true);
		String url = "https://v1.api.example/app/User/detail/id/" + from_user_id;
		requestInterface.requestUserInfoByIdWithDoneHandler(url,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						// The callback ignores content and reads the parsed SelectUserBean from
						// the shared ProjectDataManage singleton. userDetail is set before the
						// code check, so jump sees it whenever the detail is non-null.
						SelectUserBean bean = ProjectDataManage.getInstance()
								.getSelectUserBean();
						userDetail = bean.getDetail();
						if (0 == bean.getCode() && userDetail != null) {
							mHeaderTitleTextView.setText(userDetail
									.getNickname());
							mTvName.setText(userDetail.getNickname());
						}
					}

				});
	}
	
	private void jump() {
		// Returns early on taps made before the response arrives, or when the detail has no user
		// id.
		if (userDetail==null||TextUtils.isEmpty(userDetail.getUser_id()))
			return;
		Intent intent = new Intent(UserCarInfoActivity.this, ChatActivity.class);
		intent.putExtra("user", userDetail);
		// The conversation hash combines the inherited mCurrentUserId with the other user's id
		// parsed as an int, so that id must be a decimal integer string.
		intent.putExtra(
				"conversation_hash",
				Utils.getHash(
						mCurrentUserId,
						Integer.parseInt(userDetail
								.getUser_id())));
		startActivity(intent);
	}

	/**
	 * 点击响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_button:
			jump();
			break;
			
		case R.id.header_left_imageview:
			finish();
			break;

		default:
			break;
		}
		
	}
}
