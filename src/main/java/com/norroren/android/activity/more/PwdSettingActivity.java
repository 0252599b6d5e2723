/*
 * Password settings menu. The header shows a back arrow and a title, the right header icon is
 * hidden, and two rows each open another screen. The activity is its own click listener: init
 * wires the back arrow and both rows to onClick, which routes each tap by view id.
 */
package com.norroren.android.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;

/**
 * 密码设置：设置支付密码、修改登录密码
 */
public class PwdSettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mHeaderLeftImageview;
	private ImageView mHeaderRightImageView;
	private TextView mHeaderTitleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_setting);
		init();
	}

	private void init() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImageView = (ImageView) findViewById(R.id.header_right_imageview);
		// GONE rather than INVISIBLE, so the header does not keep the empty space the right icon
		// would take.
		mHeaderRightImageView.setVisibility(View.GONE);

		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("密码设置");

		mHeaderLeftImageview.setOnClickListener(this);
		findViewById(R.id.item1_view).setOnClickListener(this);
		findViewById(R.id.item2_view).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the three views registered in init use this listener; an unmatched id falls through
		// the switch and does nothing.
		switch (v.getId()) {
		case R.id.header_left_imageview:// 返回
			finish();
			break;
		case R.id.item1_view:// 设置支付密码
			startActivity(new Intent(this, SetPayPwdActivity.class));
			break;
		case R.id.item2_view:// 修改登录密码
			startActivity(new Intent(this, UpdateLoginPwdActivity.class));
			break;
		}
	}

}
