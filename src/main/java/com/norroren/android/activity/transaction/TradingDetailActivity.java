/*
 * Shows the stages of one order as five entries and opens the screen for whichever entry is
 * tapped. init reads the order id, order state and user identity from the intent. initView then
 * highlights and enables entries according to the state and loads the stored user head image.
 * onClick builds one intent per entry and always passes the order id with is_update false, so
 * screens such as the bill confirmation open read-only.
 */
package com.norroren.android.activity.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.transaction.locked.GetCarFilingLockedActivity;
import com.norroren.android.activity.transaction.locked.ReturnCarFilingLockedActivity;
import com.norroren.android.activity.transaction.owners.TransactionOwnersActivity;
import com.norroren.android.utils.Preferences;

import org.apache.commons.lang3.math.NumberUtils;

import java.io.File;

public class TradingDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView mHeaderLeftImageview;
	private TextView mHeaderTitleTextView;
	private Button mHeaderRightButton;
	private TextView tv_order_detail_item1;
	private TextView tv_order_detail_item2;
	private TextView tv_order_detail_item3;
	private TextView tv_order_detail_item4;
	private TextView tv_order_detail_item5;
	private ImageView header_imageview;
	private int orderId = -1;
	private int orderState = -1;
	
	/**是车主还是租客*/
	private int user_identity = -1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trading_detail);
		init();
	}

	private void init() {
		initHeardView();
		
		if(getIntent() != null){
			// order_id arrives as a string extra here, while the target screens receive it as the
			// int extra "orderId". A missing or non-numeric one stays -1.
			orderId = NumberUtils.toInt(getIntent().getStringExtra("order_id"), -1);
			orderState = getIntent().getIntExtra("order_state", -1);
			user_identity = getIntent().getIntExtra("type", -1);
		}
		initView();
	}

	private void initHeardView() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setBackgroundResource(R.drawable.search);
		mHeaderRightButton.setVisibility(View.GONE);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("详情");
		mHeaderLeftImageview.setOnClickListener(this);
	}
	
	private void initView(){
		tv_order_detail_item1 = (TextView)findViewById(R.id.tv_order_detail_item1);
		tv_order_detail_item2 = (TextView)findViewById(R.id.tv_order_detail_item2);
		tv_order_detail_item3 = (TextView)findViewById(R.id.tv_order_detail_item3);
		tv_order_detail_item4 = (TextView)findViewById(R.id.tv_order_detail_item4);
		tv_order_detail_item5 = (TextView)findViewById(R.id.tv_order_detail_item5);
		header_imageview = (ImageView)findViewById(R.id.header_imageview);
		
		tv_order_detail_item1.setOnClickListener(this);
		tv_order_detail_item2.setOnClickListener(this);
		tv_order_detail_item3.setOnClickListener(this);
		tv_order_detail_item4.setOnClickListener(this);
		tv_order_detail_item5.setOnClickListener(this);
		
		// Nothing is highlighted and no head image loads unless both the state and the id are
		// non-negative.
		if(orderState>=0 && orderId >= 0){
			// Thresholds build on each other: state 5 enables entries 2 and 3, and state 7 enables
			// entries 2 through 5. Entry 1 is never styled here, but its click listener is set in
			// every case.
			if(orderState>=3){
				setViewStyle(tv_order_detail_item2);
			} 			
			if(orderState>=5){
				setViewStyle(tv_order_detail_item3);
			} 
			if(orderState>=6){
				setViewStyle(tv_order_detail_item4);
			}
			if(orderState>=7){
				setViewStyle(tv_order_detail_item5);
			}
			
			// The preference holds a file id, which is appended to the download path.
			String herd_id = Preferences.getSharedPreferences(this, "user_heard_image", "");
			if(!TextUtils.isEmpty(herd_id)){
				String url = "https://api.rental.example/app/File/download/file_id"
					+ File.separator + herd_id;
				imageLoader.displayImage(url,header_imageview,norrorenApp.getOpetion(100),norrorenApp.imageDisplayListener);
			}
		}
	}
	
	/**
	 * Applies the focus text colour and enables the view; entries not passed here keep the state
	 * the layout gives them.
	 */
	private void setViewStyle(TextView tv){
		tv.setTextColor(getResources().getColor(R.color.tabs_focus_text_color));
		tv.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Returns before the shared extras and startActivity below, so the back button only closes
		// this screen.
		case R.id.header_left_imageview:
			finish();
			return;
		case R.id.tv_order_detail_item1:
			// 交易对接人信息
			intent.setClass(this,TransactionOwnersActivity.class);
			break;
		case R.id.tv_order_detail_item2:
			// 电子签约
			intent.setClass(this,ContractSigningActivity.class);
			intent.putExtra("type", user_identity);
			break;
		case R.id.tv_order_detail_item3:
			// 取车备案
			intent.setClass(this,GetCarFilingLockedActivity.class);
			break;
		case R.id.tv_order_detail_item4:
			// 还车备案
			intent.setClass(this,ReturnCarFilingLockedActivity.class);
			break;
		case R.id.tv_order_detail_item5:
			// 账单确认
			intent.setClass(this,SureOrderActivity.class);
			break;
		}
		// These extras go to every target. With is_update false, SureOrderActivity hides its
		// bottom bar and locks its amount fields.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("orderId", orderId);
		
		intent.putExtra("is_update",false);
		startActivity(intent);
	}
}
