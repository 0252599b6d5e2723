/*
 * Shows a screen whose only behaviour is its header: init sets the back arrow, hides the right
 * header image and sets the title, and onClick closes the activity when the arrow is tapped.
 */
package com.norroren.android.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;

public class AlipayChangeActivity extends BaseActivity implements  View.OnClickListener {
	private ImageView mHeaderLeftImageview;
	private ImageView mHeaderRightImageView;
	private TextView mHeaderTitleTextView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipay_change);
		init();
	}
	private void init() {
		mHeaderLeftImageview = (ImageView)findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		
		mHeaderRightImageView = (ImageView)findViewById(R.id.header_right_imageview);
		mHeaderRightImageView.setVisibility(View.GONE);
		
		mHeaderTitleTextView = (TextView)findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("更改支付宝帐号");
		
		mHeaderLeftImageview.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener, so other ids do nothing.
		switch (v.getId()) {
		case R.id.header_left_imageview:
			finish();
			break;
		}
	}

}
