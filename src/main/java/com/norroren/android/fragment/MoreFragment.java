/*
 * Builds the "more" settings screen. onCreateView inflates the layout, and init finds the header,
 * the menu rows and a hidden customer-service call panel. The rows are wired to this fragment's
 * onClick, and the panel's buttons to a separate listener. onClick sends each row to an activity,
 * a cache clear, a store page, an update check or logout, but while the call panel is visible any
 * row click only hides it. A touch released on the root view also hides the panel, so the panel's
 * visibility is the state shared by all three handlers.
 */
package com.norroren.android.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norroren.android.R;
import com.norroren.android.activity.HelperActivity;
import com.norroren.android.activity.login.LoginActivity;
import com.norroren.android.activity.more.AccountSettingActivity;
import com.norroren.android.activity.more.CarDeleteActivity;
import com.norroren.android.activity.more.PwdSettingActivity;
import com.norroren.android.activity.more.SuggestActivity;
import com.norroren.android.activity.more.TermsofUseActivity;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.Utils;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.util.List;

/**
 * 更多界面
 * 
 */
public class MoreFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener {

	private ImageView mHeaderLeftImageview;// 头部导航左边按钮
	private Button mHeaderRightButton;// 头部导航右边按钮
	private TextView mHeaderTitleTextView;// 头部导航标题
	private View mItem1View;// 新手帮助
	private View mItem2View;// 车辆删除
	private View mItem3View;// 客户服务
	private View mItem4View;// 账号设置
	private View mItem5View;// 密码设置
	/**
	 * Registered for clicks, but onClick has no case for its id, so a click only hides a visible
	 * call panel and otherwise does nothing.
	 */
	private View mItem7View;
	private TextView mPhoneTextView;// 电话textview
	/**
	 * Shown only by the customer-service row; hidden by the cancel and call buttons, by any row
	 * click, or by a touch released on the root view.
	 */
	private View mCallView;// 客服电话页面
	private Button mCallButton;// 呼叫按钮
	private Button mCancelButton;// 取消按钮
	private View mItem8View;// 清除缓存
	private View mItem9View;// 关于我们
	private View mItem10View;// 给予好评
	private View mItem11View;// 意见反馈
	private View mItem12View;// 版本更新
	private View mItem13View;// 服务协议
	private View mItem14View;// 隐私条款
	private View mItem15View;// 退出登录
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, null);

		init(view);// 初始化方法

		setDeviceLayout();// 设置设备适配

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Lets taps on the root view dismiss the call panel; see onTouch.
		view.setOnTouchListener(this);

		super.onViewCreated(view, savedInstanceState);
	}

	private void init(View view) {
		// 左边按钮
		mHeaderLeftImageview = (ImageView) view
				.findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);

		// 右边按钮
		mHeaderRightButton = (Button) view
				.findViewById(R.id.header_right_button);
		mHeaderRightButton.setVisibility(View.GONE);// 设置不展示右家btn

		mHeaderLeftImageview.setVisibility(View.GONE);

		// 中间title
		mHeaderTitleTextView = (TextView) view
				.findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("更多");

		mItem1View = view.findViewById(R.id.item1_layout);
		mItem2View = view.findViewById(R.id.item2_layout);
		mItem3View = view.findViewById(R.id.item3_layout);
		mItem4View = view.findViewById(R.id.item4_layout);
		mItem5View = view.findViewById(R.id.item5_layout);
		mItem7View = view.findViewById(R.id.item7_layout);
		mItem8View = view.findViewById(R.id.item8_layout);
		mItem9View = view.findViewById(R.id.item9_layout);
		mItem10View = view.findViewById(R.id.item10_layout);
		mItem11View = view.findViewById(R.id.item11_layout);
		mItem12View = view.findViewById(R.id.item12_layout);
		mItem13View = view.findViewById(R.id.item13_layout);
		mItem14View = view.findViewById(R.id.item14_layout);
		mItem15View = view.findViewById(R.id.item15_layout);

		mItem1View.setOnClickListener(this);
		mItem2View.setOnClickListener(this);
		mItem3View.setOnClickListener(this);
		mItem4View.setOnClickListener(this);
		mItem5View.setOnClickListener(this);
		mItem7View.setOnClickListener(this);
		mItem8View.setOnClickListener(this);
		mItem9View.setOnClickListener(this);
		mItem10View.setOnClickListener(this);
		mItem11View.setOnClickListener(this);
		mItem12View.setOnClickListener(this);
		mItem13View.setOnClickListener(this);
		mItem14View.setOnClickListener(this);
		mItem15View.setOnClickListener(this);

		mCallView = view.findViewById(R.id.call_linearlayout);
		mPhoneTextView = (TextView) view.findViewById(R.id.phone_textview);
		mCallButton = (Button) view.findViewById(R.id.call_button);
		mCancelButton = (Button) view.findViewById(R.id.cancel_button);

		// The panel buttons use their own listener because onClick returns early whenever the
		// panel is visible, which would stop a call from ever being placed.
		mCancelButton.setOnClickListener(viewOnClickListener);
		mCallButton.setOnClickListener(viewOnClickListener);

		initData();
	}

	private void initData() {

		// Any failure reading the cache directory is caught and printed, so it cannot break view
		// creation; the computed size is only logged.
		try {
			File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
			Log.i("info", "====file.path=" + dir.getPath() + "===file.lengt"
					+ dir.length());
			
			String file_size = Utils.convertFileSize(dir.length());

			Log.i("info", "==file.size=" + file_size);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void setDeviceLayout() {

	}

	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.cancel_button:

				mCallView.setVisibility(View.GONE);

				break;
			case R.id.call_button: {

				// The number is whatever text phone_textview currently shows; ACTION_CALL dials it
				// directly instead of opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mPhoneTextView.getText().toString()));
				startActivity(intent);

				// 拨号后关闭客服电话页面
				mCallView.setVisibility(View.GONE);

			}

				break;

			default:
				break;
			}
		}
	};

	public void onClick(View view) {

		Logger.d("MoreFragment onClick(View) in success!");

		// While the call panel is open, the first click anywhere in the list only closes it, and
		// the row's own action is skipped.
		if (mCallView != null && mCallView.getVisibility() == View.VISIBLE) {

			mCallView.setVisibility(View.GONE);

			return;
		}

		Intent intent;

		switch (view.getId()) {
		case R.id.item1_layout:
			intent = new Intent(getActivity(), HelperActivity.class);
			intent.putExtra("str_title", "新手帮助");
			// HelperActivity receives a title and a page file name; the about-us and privacy rows
			// reuse it with other pairs.
			intent.putExtra("str_mes", "ptgz.htm");

			startActivity(intent);

			break;
		case R.id.item2_layout:
			intent = new Intent(getActivity(), CarDeleteActivity.class);
			startActivity(intent);

			break;
		case R.id.item3_layout:
			mCallView.setVisibility(View.VISIBLE);

			break;
		case R.id.item4_layout:
			intent = new Intent(getActivity(), AccountSettingActivity.class);
			startActivity(intent);

			break;
		case R.id.item5_layout:
			intent = new Intent(getActivity(), PwdSettingActivity.class);
			startActivity(intent);

			break;
		case R.id.item8_layout:
			// Clears both the disk and memory caches of the shared ImageLoader singleton, with no
			// feedback to the user.
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();

			break;
		case R.id.item9_layout:
			intent = new Intent(getActivity(), HelperActivity.class);
			intent.putExtra("str_title", "关于我们");
			intent.putExtra("str_mes", "about_us.htm");

			startActivity(intent);

			break;

		case R.id.item10_layout:{
			// The market URI is built from this app's own package name; queryIntentActivities
			// checks that some installed app can handle it, so startActivity is never called with
			// an unresolvable intent, and a toast is shown instead.
			Uri uri = Uri.parse("market://details?id="
					+ getActivity().getPackageName());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			PackageManager pm = getActivity().getPackageManager();
			List<ResolveInfo> infos = pm.queryIntentActivities(it, 0);  
			  
	        if (infos.size() > 0) {  
	            startActivity(it);  
	        } else {  
	        	Toast.makeText(getActivity(), "没找到应用市场!", Toast.LENGTH_SHORT).show();
	        }  
		}
			break;

		case R.id.item11_layout:
			intent = new Intent(getActivity(), SuggestActivity.class);
			startActivity(intent);

			break;

		case R.id.item12_layout:
			Log.i("info", "=====" + Utils.getVerName(getActivity()));

			// Triggers an update check on demand; the version name is only logged.
			UmengUpdateAgent.forceUpdate(getActivity());

			break;

		case R.id.item13_layout: // 服务条款

			intent = new Intent(getActivity(), TermsofUseActivity.class);
			startActivity(intent);
			
			break;

		case R.id.item14_layout: // 隐私条款
			intent = new Intent(getActivity(), HelperActivity.class);
			intent.putExtra("str_title", "隐私条款");
			intent.putExtra("str_mes", "ystk.htm");

			startActivity(intent);
			
			break;

		case R.id.item15_layout: { // 退出登录

			// finish only schedules the host activity to close, so getActivity still works for
			// stopping push and starting the login screen after it.
			getActivity().finish();

			// Push: 停止推送服务
			PushManager.stopWork(getActivity());

			intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			
		}
			
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Every touch event returns true, so the root view consumes all touches; only ACTION_UP
		// hides a visible call panel.
		if (motionevent.getAction() == MotionEvent.ACTION_UP) {
			if (mCallView != null && mCallView.getVisibility() == View.VISIBLE) {

				mCallView.setVisibility(View.GONE);

			}
			return true;
		}
		return true;
	}

}
