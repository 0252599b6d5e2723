/*
 * Renders each account log entry as a row with a title and state label looked up from its numeric
 * log type, a signed amount, the time and an icon. Rows are recycled through a ViewHolder stored
 * as the view's tag. The icon is a fixed reward image, the user's remote avatar or the default
 * avatar.
 */
package com.norroren.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.bean.AccountLogBean;
import com.norroren.android.utils.StringUtils;

public class TransStateItem extends TAdapter<AccountLogBean.AccountLog> {

	public TransStateItem(Context mContext) {
		super(mContext);
	}

	static class ViewHolder {
		TextView trans_msg_textview;
		TextView tv_price_time;
		TextView trans_money_textview;
		TextView trans_state_textview;
		ImageView headerImage1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_my_money_item, null);
			holder = new ViewHolder();
			holder.trans_msg_textview = (TextView) convertView.findViewById(R.id.trans_msg_textview);
			holder.tv_price_time = (TextView) convertView.findViewById(R.id.tv_price_time);
			holder.trans_money_textview = (TextView) convertView.findViewById(R.id.trans_money_textview);
			holder.trans_state_textview = (TextView) convertView.findViewById(R.id.trans_state_textview);
			holder.headerImage1 = (ImageView) convertView.findViewById(R.id.headerImage1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AccountLogBean.AccountLog mLog = mList.get(position);
		// Log type must be a decimal integer string; null or non-numeric text throws
		// NumberFormatException out of getView.
		int type = Integer.parseInt(mLog.getLog_type());
		// Element 0 of the returned array is shown as the title and element 1 as the state label.
		String[] strs = StringUtils.getTitleState(type);
		holder.trans_msg_textview.setText(strs[0]);
		String expen = mLog.getIncome_expense();
		// Adds a plus sign to amounts that don't already start with a minus. For example, "25.00"
		// becomes "+25.00" while "-10.00" stays as it is. Null or empty amounts are shown
		// unchanged.
		if (!TextUtils.isEmpty(expen) && !"-".equals(expen.substring(0, 1))) {
			expen = "+" + expen;
		}
		holder.trans_money_textview.setText(expen);
		holder.trans_state_textview.setText(strs[1]);
		holder.tv_price_time.setText(mLog.getCtime());
		// Types 11 and 12 always get the reward icon, whatever avatar id the entry has.
		if (11 == type || 12 == type) {
			holder.headerImage1.setImageResource(R.drawable.icon_reward);
		} else {
			// An avatar id of zero or below falls back to the default image; setting it explicitly
			// also clears a recycled row's previous avatar.
			if (mLog.getUi_head() > 0) {
				String uri = "https://v1.carshare.example/carshare/File/download/file_id/" + mLog.getUi_head();
				imageLoader.displayImage(uri, holder.headerImage1, norrorenApp.getOpetion(100, R.drawable.default_header_bg), norrorenApp.imageDisplayListener);
			} else {
				holder.headerImage1.setImageResource(R.drawable.default_header_bg);
			}
		}

		return convertView;
	}

}
