/*
 * Lists system notifications with their content and the creation time passed through
 * TimeUtil.CountTime. Rows whose is_read is "0" are drawn in the focus color, and all others in
 * the contract color. Rows are reused through a ViewHolder stored in the view tag. update_state
 * swaps in a changed notification by id and refreshes the list.
 */
package com.norroren.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.bean.UserMessageBean;
import com.norroren.android.utils.TimeUtil;

public class MesSystemAdapter extends TAdapter<UserMessageBean.NotificationBean> {
	Context context;

	public MesSystemAdapter(Context mContext) {
		super(mContext);
		context = mContext;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces every entry whose id equals the given bean's id, so duplicates are all swapped.
	 * notifyDataSetChanged runs even when nothing matched or the list is empty.
	 */
	public void update_state(UserMessageBean.NotificationBean nfBean) {
		if (mList != null && mList.size() > 0) {
			for (int i = 0; i < mList.size(); i++) {
				UserMessageBean.NotificationBean nfbean = mList.get(i);
				if (nfbean.getId().equals(nfBean.getId())) {
					mList.set(i, nfBean);
				}
			}
		}
		notifyDataSetChanged();
	}

	private LayoutInflater inflater;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mes_fragment_system,
					null);
			holder = new ViewHolder();
			holder.tv_sys_mes_content = (TextView) convertView
					.findViewById(R.id.tv_sys_mes_content);
			holder.tv_sys_mes_time = (TextView) convertView
					.findViewById(R.id.tv_sys_mes_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserMessageBean.NotificationBean bean = mList.get(position);
		holder.tv_sys_mes_content.setText(bean.getContent());
		String time = TimeUtil.CountTime(bean.getCreate_time());
		holder.tv_sys_mes_time.setText(time);
		// Both branches set both colors, because a recycled row would otherwise keep the previous
		// row's color; only the exact string "0" counts as unread.
		if ("0".equals(bean.getIs_read())) {
			holder.tv_sys_mes_content.setTextColor(context.getResources()
					.getColor(R.color.tabs_focus_text_color));
			holder.tv_sys_mes_time.setTextColor(context.getResources()
					.getColor(R.color.tabs_focus_text_color));
		} else {
			holder.tv_sys_mes_content.setTextColor(context.getResources()
					.getColor(R.color.contract_text_color));
			holder.tv_sys_mes_time.setTextColor(context.getResources()
					.getColor(R.color.contract_text_color));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_sys_mes_content;
		TextView tv_sys_mes_time;
	}
}
