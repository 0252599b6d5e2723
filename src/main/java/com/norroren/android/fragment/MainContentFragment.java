/*
 * Builds the home screen: it inflates one cached view, wires its tiles to open other activities or
 * a help overlay, and requests a banner list by sending device details. When the banner reply has
 * code "0", the ViewPager gets a MainKVAdapter, a row of dot indicators and a Timer. Every 5
 * seconds the Timer reads the current page on its own thread and posts message 2, so the
 * main-thread handler scrolls one page ahead. The page listener keeps the dots in step with the
 * selected page. A nested animator listener logs random entries of an order list each time its
 * animator runs.
 */
package com.norroren.android.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.framework.android.http.ProjectHttpRequestImpl;
import com.framework.android.http.ProjectHttpRequestInterface;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.activity.CarSearchActivity;
import com.norroren.android.activity.ToSignalActivity;
import com.norroren.android.activity.authcar.GarageActivity;
import com.norroren.android.adapter.MainKVAdapter;
import com.norroren.android.bean.BannerListBean;
import com.norroren.android.bean.SummaryBean;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norroren.android.utils.AppConfigs;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.Utils;
import com.norroren.android.view.HelpView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainContentFragment extends BaseFragment implements
		View.OnClickListener {

	private View layout01;
	private RelativeLayout rl_main_kv;
	private RelativeLayout ll_have_car;
	private RelativeLayout rl_rent_address;
	private ViewPager vp_main_kv;
	private MainKVAdapter kvAdapter;
	LinearLayout layoutIndex;
	private HelpView help_view;

	Timer timer;

	/**
	 * Because rootView is kept across onCreateView calls, init and the banner request run once per
	 * fragment instance.
	 */
	View rootView; // 缓存Fragment view
	/**
	 * Holds the target page for the auto-advance; the timer thread writes it and the handler reads
	 * it.
	 */
	private int vp_index;
	/**
	 * The handler is bound to the looper of the thread that constructs the fragment, so page moves
	 * for message 2 run there with smooth scrolling, not on the timer thread.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 2:
				vp_main_kv.setCurrentItem(vp_index, true);
				break;
			}

		};
	};
	private ProjectHttpRequestInterface request;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates and runs init; later calls reuse the same tree, keeping its
		// listeners, adapter and timer.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_main, null);
			init(rootView);
		}
		this.inflater = inflater;
		this.container = container;
		// A view can have only one parent, so the cached tree is detached from the container it
		// last sat in; re-adding it without this throws IllegalStateException.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		setDeviceLayout();

		return rootView;
	}

	private LayoutInflater inflater;
	private ViewGroup container;

	private void init(View view) {

		layout01 = view.findViewById(R.id.layout01);
		vp_main_kv = (ViewPager) view.findViewById(R.id.vp_main_kv);
		layoutIndex = (LinearLayout) view.findViewById(R.id.ll_viewpager_index);
		rl_main_kv = (RelativeLayout) view.findViewById(R.id.rl_main_kv);
		ll_have_car = (RelativeLayout) view.findViewById(R.id.ll_have_car);
		rl_rent_address = (RelativeLayout) view
				.findViewById(R.id.rl_rent_address);

		rl_main_kv.setOnClickListener(this);
		layout01.setOnClickListener(this);
		ll_have_car.setOnClickListener(this);
		rl_rent_address.setOnClickListener(this);
		view.findViewById(R.id.rl_top4).setOnClickListener(this);
		help_view = (HelpView) view.findViewById(R.id.help_view);// 加载底层

		help_view.setmListener(new HelpView.HelpViewOnClickLinstener() {

			@Override
			public void onClick(int index) {
				help_view.setVisibility(View.GONE);
			}
		});
		initData();
	}

	private void initData() {

		timer = new Timer();
		request = new ProjectHttpRequestImpl(getActivity(), false);
		Map<String, String> mapp = new HashMap<String, String>();
		String strBrand = Build.MANUFACTURER;// 手机厂商名
		String strModel = Build.MODEL; // 手机型号
		DisplayMetrics disp = getResources().getDisplayMetrics();
		int screen_width = disp.widthPixels;
		int screen_height = disp.heightPixels;
		float density = disp.density;
		float densityDpi = disp.densityDpi;
		float xdpi = disp.xdpi;
		float ydpi = disp.ydpi;
		// The metrics read above are only logged; the request takes width, height and density from
		// the Utils helpers instead.
		Logger.d("xdpi:" + xdpi + ";ydpi:" + ydpi + ";screenWidth:"
				+ screen_width + ";screenHeight:" + screen_height
				+ ";density:" + density + ";densityDpi:" + densityDpi);
		// These guards keep null out of the request map.
		strBrand = strBrand == null ? "" : strBrand;
		strModel = strModel == null ? "" : strModel;
		mapp.put("brand", strBrand);
		mapp.put("model", strModel);
		// screen_size is sent as the fixed value 50 on every device.
		mapp.put("screen_size", 50 + "");
		mapp.put("screen_w", Integer.toString(Utils
				.getSceenWidth(getActivity())));
		mapp.put("screen_h", Integer.toString(Utils
				.getSceenHeight(getActivity())));
		mapp.put("screen_ppi", Float.toString(Utils
				.getSceenDensity(getActivity())));

		request.requestGetBannerListWithDoneHandler(mapp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						// The content string is not parsed here; the banner list is read from the
						// ProjectDataManage singleton, and any code other than "0" leaves the
						// pager without an adapter and the timer unscheduled.
						BannerListBean bannerListBean = ProjectDataManage
								.getInstance().getBannerListBean();
						String code = bannerListBean.getCode();
						if ("0".equals(code)) {
							List<BannerListBean.BannerBean> kvItemBeans = bannerListBean
									.getBanner_list();
							kvAdapter = new MainKVAdapter(getActivity(),
									kvItemBeans);
							vp_main_kv.setAdapter(kvAdapter);
							vp_main_kv
									.setOnPageChangeListener(new viewPageChangeListener(
											kvItemBeans.size()));
							// The dots are built for the same count that the page listener uses
							// for its modulo.
							addBottomCircle(kvItemBeans.size());
							// auto-advance the banner every 5 seconds
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									Message message = new Message();
									message.what = 2;
									// This runs off the main thread: the next index is derived
									// from the current page (page 4 gives vp_index 5), and the
									// actual move is handed to the handler.
									vp_index = vp_main_kv.getCurrentItem();
									vp_index++;
									handler.sendMessage(message);
								}
							}, 5 * 1000, 5 * 1000);
						}
					}
				});
	}

	/**
	 * Returns a value from 0 to count-1; Random.nextInt throws IllegalArgumentException when count
	 * is zero or negative, so callers need a non-empty list.
	 */
	private int getRandom(int count) {
		Random rand = new Random();
		return rand.nextInt(count);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer is made once per instance in initData, so it is released with the instance.
		timer.cancel();
	}

	ImageView[] imageIndex;

	/**
	 * Adds one dot per banner with a 40-pixel left margin (setMargins takes pixels); the first dot
	 * starts gray because the pager starts on page 0.
	 */
	private void addBottomCircle(int size) {
		imageIndex = new ImageView[size];
		for (int i = 0; i < size; i++) {
			ImageView img = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(40, 0, 0, 0);
			img.setLayoutParams(lp);
			imageIndex[i] = img;

			if (i == 0) {
				imageIndex[i].setBackgroundResource(R.drawable.home_kv_gray);
			} else {
				imageIndex[i].setBackgroundResource(R.drawable.home_kv_wh);
			}
			layoutIndex.addView(img);
		}

	}

	private class viewPageChangeListener implements ViewPager.OnPageChangeListener {
		int size;

		/**
		 * Keeps the banner count so that page positions can be folded onto dot indices.
		 */
		public viewPageChangeListener(int size) {
			this.size = size;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// With 3 banners, position 7 becomes 1, so dot 1 turns gray and the loops below turn
			// dots 0 and 2 white.
			arg0 = arg0 % size;
			imageIndex[arg0].setBackgroundResource(R.drawable.home_kv_gray);
			for (int i = 0; i < arg0; i++) {
				imageIndex[i].setBackgroundResource(R.drawable.home_kv_wh);
			}
			for (int i = arg0 + 1; i < size; i++) {
				imageIndex[i].setBackgroundResource(R.drawable.home_kv_wh);
			}
		}

	}// end innerclass

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void setDeviceLayout() {

	}

	@Override
	public void onClick(View v) {
		// CarSearchActivity and ToSignalActivity are started from the fragment with
		// AppConfigs.order_state_request_ok as the request code, so their results are delivered to
		// this fragment's onActivityResult.
		switch (v.getId()) {
		case R.id.layout01:
			Intent iA = new Intent(getActivity(), GarageActivity.class);
			startActivity(iA);
			break;
		case R.id.rl_rent_address:
			Intent intent = new Intent(getActivity(), ToSignalActivity.class);
			startActivityForResult(intent, AppConfigs.order_state_request_ok);
			break;
		case R.id.ll_have_car:
			Intent intent2 = new Intent(getActivity(), CarSearchActivity.class);
			startActivityForResult(intent2, AppConfigs.order_state_request_ok);
			break;
		case R.id.rl_top4:
			// The listener set in init hides the overlay again, whatever index it reports.
			help_view.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void showDialogLine() {
	}

	/**
	 * Each start picks a random index into the bean's result list, and each end logs the entry at
	 * that index, increments it and restarts the same animator. The restart fires a new start,
	 * which makes a fresh random pick.
	 */
	public class MyAnimatorListener implements Animator.AnimatorListener {
		ObjectAnimator oba;
		private SummaryBean.NewOrderBean bean;
		int next = 0;
		private int type;

		public MyAnimatorListener(ObjectAnimator oba,
				SummaryBean.NewOrderBean bean, int type) {
			this.oba = oba;
			this.bean = bean;
			this.type = type;
		}

		@Override
		public void onAnimationCancel(Animator arg0) {

		}

		@Override
		public void onAnimationEnd(Animator arg0) {
			Log.i("info", "=======endendend===type=" + type + "===next="
					+ next + ";"
					+ bean.getResult_list().get(next).getAppoint_addr());
			// onAnimationStart overwrites next on the restart below, so this increment only lasts
			// until then.
			next++;
			oba.start();
		}

		@Override
		public void onAnimationRepeat(Animator arg0) {

		}

		@Override
		public void onAnimationStart(Animator arg0) {
			// The result list must be non-empty, because getRandom throws for a count of zero.
			int count = bean.getResult_list().size();
			next = getRandom(count);
			if (next >= count) {
				next = 0;
			}
			SummaryBean.NewOrderListBean item = bean
					.getResult_list().get(next);
			Log.i("info", "=======StartStartStart==type=" + type + "===next="
					+ next + ";" + item.getAppoint_addr());
		}

	}

	public int count = 0;

	public Handler handler_anima = new Handler();

}
