/*
 * Shows the image named by the url extra full screen through the shared image loader, and closes
 * on a tap.
 */
package com.norroren.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norroren.android.R;

/**
 * 查看大图：全屏显示 "url" 指定的图片，点击关闭
 */
public class ZoomActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom);
		ImageView iv_zoom = (ImageView) findViewById(R.id.iv_zoom);
		// With no url extra, getStringExtra returns null, and that null goes to the loader
		// unchanged.
		norrorenApp.getImageLoader().displayImage(getIntent().getStringExtra("url"), iv_zoom);
		iv_zoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
