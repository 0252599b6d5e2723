/*
 * Abstract BaseAdapter holding a typed list, with subclasses supplying getView. The constructor
 * takes shared state once: the application image loader, a display option set, and the logged-in
 * user's id and profile from ProjectDataManage. An adapter built before a login therefore keeps
 * the earlier values. setList swaps the data and tells the view to refresh.
 */
package com.norroren.android.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norroren.android.NorrorenApplication;
import com.norroren.android.ProjectDataManage;
import com.norroren.android.bean.LoginUserBean;
import com.norroren.android.bean.UserInfo;
import com.norroren.android.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有数据列表，子类只实现getView
 */
public abstract class TAdapter<T> extends BaseAdapter {

	protected static final String DOWNLOAD_URL = "https://v1.carshare.example/app/File/download/file_id/";

	protected Context mContext;
	protected List<T> mList = new ArrayList<T>();
	protected NorrorenApplication norrorenApp;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options1;
	// 当前登录用户
	protected int mCurrentUserId;
	/**
	 * Stays null when ProjectDataManage holds no UserInfoBean.
	 */
	protected UserInfo userInfo;

	public TAdapter(Context context) {
		mContext = context;
		norrorenApp = NorrorenApplication.getContext();
		imageLoader = norrorenApp.getImageLoader();
		options1 = norrorenApp.getOpetion(10);
		LoginUserBean loginUser = ProjectDataManage.getInstance().getLoginUserBean();
		// With no logged-in user, mCurrentUserId keeps its default of 0.
		if (loginUser != null) {
			mCurrentUserId = loginUser.getUser_id();
		}
		UserInfoBean userInfoBean = ProjectDataManage.getInstance().getUserInfoBean();
		if (userInfoBean != null) {
			userInfo = userInfoBean.getDetail();
		}
	}

	public void setList(List<T> list) {
		// A null list becomes an empty one, so getCount never meets null. A non-null list is kept
		// by reference, so later outside changes to it show after the next notify.
		mList = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow items across setList calls.
		return position;
	}
}
