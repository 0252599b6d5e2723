/*
 * Builds rows for a private-message list on top of TAdapter, reusing inflated rows through a
 * ViewHolder stored in the view tag. Each row shows an avatar, the counterpart's nickname, the
 * message text, the time passed through TimeUtil.CountTime and an unread badge. The avatar URL is
 * built from the inherited DOWNLOAD_URL and depends on comparing the row's to_user_id with the
 * inherited mCurrentUserId.
 */
package com.norroren.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norroren.android.NorrorenApplication;
import com.norroren.android.R;
import com.norroren.android.bean.PrivateMesBean;
import com.norroren.android.utils.TimeUtil;

public class MesPrivateAdapter extends TAdapter<PrivateMesBean.MesBean> {
	Context context;

	public MesPrivateAdapter(Context mContext) {
		super(mContext);
		context = mContext;
		// The inflater is assigned here even though its field is declared further down; getView
		// relies on it.
		inflater = LayoutInflater.from(context);
	}

	private LayoutInflater inflater;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row gets its child views looked up once and cached in the tag; a recycled row
		// reads them back, so every field must be reset below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mes_fragment_private,
					null);
			holder = new ViewHolder();
			holder.iv_user_icon = (ImageView) convertView
					.findViewById(R.id.iv_user_icon);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_mes_count = (TextView) convertView
					.findViewById(R.id.tv_mes_count);
			holder.tv_mes_content = (TextView) convertView
					.findViewById(R.id.tv_mes_content);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_mes_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PrivateMesBean.MesBean bean = mList.get(position);
		try {
			// A to_user_id that is null or not numeric throws here. The catch only prints the
			// trace, so a recycled row keeps whatever avatar it showed before.
			int to_user_id = Integer.parseInt(bean.getTo_user_id());
			// On a match, the URL uses userInfo's head image; otherwise it uses the bean's
			// to_user_head. Both use getOpetion(100, person_user_5) and a new listener instance.
			if(mCurrentUserId == to_user_id){
				//to_user_id和自己的user_id一致，则显示to_user的头像
				ImageLoader.getInstance().displayImage(DOWNLOAD_URL + userInfo.getHead_image(),
						holder.iv_user_icon, norrorenApp.getOpetion(100, R.drawable.person_user_5), new NorrorenApplication.AnimateFirstDisplayListener());
			}else{
				ImageLoader.getInstance().displayImage(DOWNLOAD_URL + bean.getTo_user_head(),
						holder.iv_user_icon, norrorenApp.getOpetion(100, R.drawable.person_user_5), new NorrorenApplication.AnimateFirstDisplayListener());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.tv_mes_content.setText(bean.getMsg());

		String time = TimeUtil.CountTime(bean.getMtime());
		holder.tv_time.setText(time);
		holder.tv_user_name.setText(bean.getTo_user_nick());
		// A null, empty or "0" unread count hides the badge and resets its text. Any other value,
		// such as "3", shows the badge with that exact string.
		if (TextUtils.isEmpty(bean.getUnread()) || "0".equals(bean.getUnread())) {
			holder.tv_mes_count.setVisibility(View.GONE);
			holder.tv_mes_count.setText("0");
		} else {
			holder.tv_mes_count.setVisibility(View.VISIBLE);
			holder.tv_mes_count.setText(bean.getUnread());
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_user_icon;
		TextView tv_user_name;
		TextView tv_mes_content;
		TextView tv_mes_count;
		TextView tv_time;
	}
}
