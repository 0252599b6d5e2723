/*
 * Lists transaction notifications with the counterpart's nickname, the content, and the creation
 * time passed through TimeUtil.CountTime. The processed flag decides whether the processed icon is
 * visible and, together with is_read, which text color the content gets. Rows are reused through a
 * ViewHolder stored in the view tag.
 */
package com.norroren.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.bean.UserMessageBean;
import com.norroren.android.utils.TimeUtil;

public class MesTransactionAdapter extends TAdapter<UserMessageBean.NotificationBean> {
	Context context;

	public MesTransactionAdapter(Context mContext) {
		super(mContext);
		context = mContext;
		inflater = LayoutInflater.from(context);
	}

	private LayoutInflater inflater;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mes_fragment_trading,
					null);
			holder = new ViewHolder();
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_price_type = (TextView) convertView
					.findViewById(R.id.tv_price_type);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time_ago);
			holder.iv_is_processed = (ImageView) convertView
					.findViewById(R.id.iv_is_processed);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserMessageBean.NotificationBean bean = mList.get(position);

		holder.tv_user_name.setText(bean.getTo_user_nick());
		// With processed "2" the icon is hidden, and is_read "0" picks the focus color while any
		// other value picks black. Any other processed value shows the icon: "1" gives black and
		// anything else the focus color, so "0" shows the icon in the focus color.
		if (bean.getProcessed().equals("2")) {
			holder.iv_is_processed.setVisibility(View.GONE);
			if (bean.getIs_read().equals("0")) {
				holder.tv_price_type.setTextColor(context.getResources()
						.getColor(R.color.tabs_focus_text_color));
			} else {
				holder.tv_price_type.setTextColor(Color.BLACK);
			}
		} else {
			holder.iv_is_processed.setVisibility(View.VISIBLE);
			if (bean.getProcessed().equals("1")) {
				holder.tv_price_type.setTextColor(Color.BLACK);
			} else {
				holder.tv_price_type.setTextColor(context.getResources()
						.getColor(R.color.tabs_focus_text_color));
			}
		}
		holder.tv_price_type.setText(bean.getContent());
		String time = TimeUtil.CountTime(bean.getCreate_time());
		holder.tv_time.setText(time);

		return convertView;
	}

	static class ViewHolder {

		TextView tv_user_name;
		TextView tv_price_type;
		TextView tv_time;
		ImageView iv_is_processed;
	}
}
