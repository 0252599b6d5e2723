/*
 * Builds a short text about a car passed in the intent and hands it to the system share chooser.
 * The text is fixed when the screen opens, and the share button sends whatever the text view
 * shows.
 */
package com.norroren.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.bean.CarListBean;

/**
 * 求人气：为已发布的爱车生成一段介绍，用系统分享发给朋友
 */
public class ShareActivity extends BaseActivity {

	private ImageView mHeaderLeftImageview;
	private TextView mHeaderTitleTextView;
	private TextView mShareTextView;
	private Button mShareButton;

	private CarListBean.CarBean carBean;
	// 2 为车主分享自己的车
	private int user_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		// Either extra may be missing: carBean then stays null and user_type defaults to 0.
		carBean = (CarListBean.CarBean) getIntent().getSerializableExtra("carBean");
		user_type = getIntent().getIntExtra("user_type", 0);

		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("求人气");

		mShareTextView = (TextView) findViewById(R.id.tv_share_content);
		mShareTextView.setText(getShareText());

		mShareButton = (Button) findViewById(R.id.btn_share);
		mShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				// Plain text with a subject and body; the chooser lets the user pick any app that
				// accepts ACTION_SEND.
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "汽求共享");
				intent.putExtra(Intent.EXTRA_TEXT, mShareTextView.getText().toString());
				startActivity(Intent.createChooser(intent, "分享到"));
			}
		});
	}

	/**
	 * 分享文字：品牌车型、车龄、排档、排量、指导价
	 */
	private String getShareText() {
		StringBuilder sb = new StringBuilder();
		// Only user_type 2 gets the owner's wording; any other value, including the default 0,
		// uses the generic opening.
		sb.append(user_type == 2 ? "我在汽求共享了我的爱车" : "汽求上有一辆车正在共享");
		// With no car only the opening and closing sentences remain. Each detail is added only
		// when it is not empty. Example: brand A, model B, age 3 and nothing else gives the
		// opening, then "：AB，车龄3年", then the closing sentence.
		if (carBean != null) {
			sb.append("：").append(carBean.getBrand()).append(carBean.getModel());
			if (!TextUtils.isEmpty(carBean.getAge())) {
				sb.append("，车龄").append(carBean.getAge()).append("年");
			}
			if (!TextUtils.isEmpty(carBean.getGearbox())) {
				sb.append("，").append(carBean.getGearbox());
			}
			if (!TextUtils.isEmpty(carBean.getDisplacement())) {
				sb.append("，排量").append(carBean.getDisplacement());
			}
			if (!TextUtils.isEmpty(carBean.getPrice())) {
				sb.append("，指导价").append(carBean.getPrice()).append("元/天");
			}
		}
		sb.append("。快来汽求借车吧！");
		return sb.toString();
	}
}
