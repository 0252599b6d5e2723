/*
 * onCreateView inflates the personal-vehicle layout and returns it. The init, initData and
 * setDeviceLayout steps it runs have empty bodies, so the screen registers no listeners and loads
 * no data.
 */
package com.norroren.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norroren.android.R;

/**
 * 我的个人车辆
 * 
 */
public class MyPersonalCarFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_car_personal, null);

		init(view);// 初始化方法

		setDeviceLayout();// 设置设备适配

		return view;
	}

	private void init(View view) {


		initData();
	}

	private void initData() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	private void setDeviceLayout() {

	}

}
