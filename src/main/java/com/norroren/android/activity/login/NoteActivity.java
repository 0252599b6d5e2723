/*
 * Shows a fixed agreement screen from the activity_note layout. Its only behaviour is a header
 * back arrow that closes it, and the header title is set in code rather than taken from the
 * layout.
 */
package com.norroren.android.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;

/**
 * 注册协议
 */
public class NoteActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note);

		ImageView mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		// Tapping the arrow finishes this activity, which returns the user to whichever screen
		// started it.
		mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("汽求用户协议");
	}
}
