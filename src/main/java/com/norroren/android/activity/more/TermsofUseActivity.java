/*
 * Shows a screen with two agreement entries by reusing the password-settings layout and
 * relabelling its two rows as the car owner and tenant agreements. Tapping a row starts
 * HelperActivity with a title and a page file name as extras, and the back arrow finishes the
 * screen.
 */
package com.norroren.android.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.HelperActivity;

/**
 * 使用条款  Activity类
 */
public class TermsofUseActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mHeaderLeftImageview;
	private ImageView mHeaderRightImageView;
	private TextView  mHeaderTitleTextView;
	
	/**
	 * The two clickable rows; onClick tells them apart by view id to decide which agreement to
	 * open.
	 */
	private View mItem1View,mItem2View;
	private TextView tv_set_pwd,tv_update_login_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pwd_setting);
		init();
	}

	private void init() {
		mHeaderLeftImageview = (ImageView) this.findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightImageView = (ImageView) this.findViewById(R.id.header_right_imageview);
		// The right header icon is hidden, so the header shows only the back arrow and the title.
		mHeaderRightImageView.setVisibility(View.GONE);
		
		mHeaderTitleTextView = (TextView) this.findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("使用条款");
		
		mHeaderLeftImageview.setOnClickListener(this);
		
		mItem1View = this.findViewById(R.id.item1_view);
		mItem2View = this.findViewById(R.id.item2_view);
		tv_set_pwd = (TextView) this.findViewById(R.id.tv_set_pwd);
		tv_update_login_pwd = (TextView) this.findViewById(R.id.tv_update_login_pwd);
		
		mItem1View.setOnClickListener(this);
		mItem2View.setOnClickListener(this);
				
		// These text views keep their password-screen ids but show the agreement titles here.
		tv_set_pwd.setText("车主使用协议");
		tv_update_login_pwd.setText("租客使用协议");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_imageview:// 返回
			finish();
			 
			break;
		case R.id.item1_view:
			// Passes the header title under "str_title" and the htm file name under "str_mes"; the
			// tenant branch below uses the same keys with its own values.
			Intent intent=new Intent(TermsofUseActivity.this,HelperActivity.class); 
			intent.putExtra("str_title","车主使用协议" );
			intent.putExtra("str_mes", "czxy.htm");
			startActivity(intent);
			break;
		case R.id.item2_view:
			Intent tenantIntent=new Intent(TermsofUseActivity.this,HelperActivity.class); 
			tenantIntent.putExtra("str_title","租客使用协议" );
			tenantIntent.putExtra("str_mes", "zkxy.htm");
			startActivity(tenantIntent);
			break;
		}
	}

}
