/*
 * Sets the plate-cover layout and runs an empty init, so the screen shows only what its layout
 * defines.
 */
package com.norroren.android.activity.authcar;

import android.os.Bundle;

import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;

/**
 * 车牌隐藏
 */
public class CarNumCoverActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carnumcover);
		init();
	}

	private void init() {
	}
}
