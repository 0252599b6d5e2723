/*
 * Feeds a ViewPager the fragments of a caller-supplied list, in list order. The list is held by
 * reference, so its current size is the page count.
 */
package com.norroren.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 引导页适配器：按列表顺序显示各引导Fragment
 */
public class UserGuidePageAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragmentList;

	public UserGuidePageAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
		super(fm);
		mFragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
