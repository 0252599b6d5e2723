/*
 * Shows a three-page guide screen without a title bar. A ViewPager holds ImageTabFragment
 * instances created with the arguments "1", "2" and "3", and a circle page indicator follows it. A
 * page-change listener builds a horizontal translate animation based on the previous and newly
 * selected page indexes.
 */
package com.norroren.android.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.norroren.android.R;
import com.norroren.android.adapter.UserGuidePageAdapter;
import com.norroren.android.fragment.ImageTabFragment;
import com.norroren.android.view.CirclePageIndicator;
import com.norroren.android.view.PageIndicator;

import java.util.ArrayList;

public class UserGuideActivity extends FragmentActivity {

	public static final String KEY = "user_guide_activity";
	public static final int FROM_LOGIN = 0;
	public static final int FROM_SETTING = 1;

	private UserGuidePageAdapter mPageAdapter = null;
	private ViewPager mPager = null;
	private PageIndicator mIndicator = null;
	private ArrayList<Fragment> mfragmentList = null;
	
	private ImageView image;// 动画图片
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_user_guide);
		mPager = (ViewPager) findViewById(R.id.pager);
		// The adapter is set first, so the indicator is bound to a pager that already holds its
		// pages.
		InitViewPager();

		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);

	}
	
	//初始化ViewPager
	public void InitViewPager() {
			mfragmentList = new ArrayList<Fragment>();
			Fragment firstFragment = ImageTabFragment.newInstance("1");
			Fragment secondFragment = ImageTabFragment.newInstance("2");
			Fragment thirdFragment = ImageTabFragment.newInstance("3");

			mfragmentList.add(firstFragment);
			mfragmentList.add(secondFragment);
			mfragmentList.add(thirdFragment);

			// 给ViewPager设置适配器
			mPager.setAdapter(new UserGuidePageAdapter(getSupportFragmentManager(), mfragmentList));
			mPager.setCurrentItem(0);// 设置当前显示标签页为第一页
			mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}	
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Computed once when the listener is created, from offset and bmpW as they stand at that
		 * moment. For example, offset 10 and bmpW 40 give one = 10 * 2 + 40 = 60 pixels per page.
		 */
		private int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int arg0) {
			// The start position uses the previous currIndex, so the index must be updated only
			// after the animation is built. For example, with one = 60, moving from page 0 to page
			// 2 translates from 0 to 120.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			// Each page change animates over 200 milliseconds.
			animation.setDuration(200);
			// image is never assigned in this class (the layout has no animation image), so there is
			// nothing to animate.
			if (image != null)
				image.startAnimation(animation);
		}
	}

}
