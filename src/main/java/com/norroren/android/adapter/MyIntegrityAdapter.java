/*
 * Shows a reputation record list: each row sets message, time and points from its own bean. The
 * avatar does not come from the row's record; it comes from the user info held by the
 * ProjectDataManage singleton, so every row shows the same picture. When that info is missing, its
 * code is not 0, or its head image is empty or "0", the default header drawable is shown instead.
 */
package com.norroren.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.ProjectDataManage;
import com.norroren.android.R;
import com.norroren.android.bean.ReputationLIstBean;
import com.norroren.android.bean.UserInfo;
import com.norroren.android.bean.UserInfoBean;

import java.io.File;

/**
 * 用户个人中心_信誉值申请记录adapter
 * 
 */
public class MyIntegrityAdapter extends TAdapter<ReputationLIstBean.ReputationBean>{
	
	/**
	 * No inflater is kept; getView obtains one from mContext each time it inflates a new row.
	 */
	public MyIntegrityAdapter(Context mContext) {
		super(mContext);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listview_my_integrity_item, null);
			holder = new ViewHolder();
			holder.trans_msg_textview = (TextView) convertView
					.findViewById(R.id.trans_msg_textview);
			holder.tv_reputation_time = (TextView) convertView
					.findViewById(R.id.tv_reputation_time);
			holder.trans_money_textview = (TextView) convertView
					.findViewById(R.id.trans_money_textview);
			holder.trans_state_textview = (TextView) convertView
					.findViewById(R.id.trans_state_textview);
			holder.headerImage1 = (ImageView) convertView
					.findViewById(R.id.headerImage1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ReputationLIstBean.ReputationBean reBean = mList.get(position);
		holder.trans_msg_textview.setText(reBean.getMsg());
		holder.tv_reputation_time.setText(reBean.getCtime());
		holder.trans_money_textview.setText(reBean.getPoints());
		// Read on every getView call, so an update to the stored user info shows up on the next
		// bind.
		UserInfoBean userInfoBean = ProjectDataManage.getInstance().getUserInfoBean();
		if (userInfoBean != null && userInfoBean.getCode() == 0) {
			UserInfo userDetail = userInfoBean.getDetail();
			// The URL is the fixed download prefix joined to the head image id with
			// File.separator.
			String portraitAdroid = "https://v1.app-host.example/app/File/download/file_id"
					+ File.separator + userDetail.getHead_image();
			
			if (TextUtils.isEmpty(userDetail.getHead_image()) || "0".equals(userDetail.getHead_image())) {
				holder.headerImage1.setImageResource(R.drawable.default_header_bg);
			} else {
				// Uses the inherited imageLoader with getOpetion(100, default_header_bg), which
				// covers the same default while the image loads.
				imageLoader.displayImage(portraitAdroid, holder.headerImage1, norrorenApp.getOpetion(100,R.drawable.default_header_bg));
			}
		}else{
			// A null user info bean, or a code other than 0, resets the recycled avatar to the
			// default drawable.
			holder.headerImage1.setImageResource(R.drawable.default_header_bg);
		}
		return convertView;
	}
	
	static class ViewHolder {
		TextView trans_msg_textview;
		TextView tv_reputation_time;
		TextView trans_money_textview;
		TextView trans_state_textview;// 信誉值申请状态
		ImageView headerImage1;// 信誉头像
	}

}
