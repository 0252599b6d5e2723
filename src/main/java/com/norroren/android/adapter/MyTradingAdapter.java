/*
 * Renders each order in the adapter's list as a row with the other party's nickname and avatar,
 * the creation time, the car brand and model, and action and status text parsed from the order's
 * JSON extra field. getView works out the current user's side by comparing the user id saved in
 * shared preferences with the order's owner id. It then fills the row from either the renter's or
 * the owner's fields. Inflated rows are reused through a ViewHolder kept as the view's tag, so
 * each value bound for one order must be set or reset for the next order that lands in the same
 * view.
 */
package com.norroren.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.norroren.android.R;
import com.norroren.android.bean.ExtraBean;
import com.norroren.android.bean.OrderDetail;
import com.norroren.android.utils.Preferences;

public class MyTradingAdapter extends TAdapter<OrderDetail> {

	/**
	 * Built once from the constructor's context and reused for every row that needs a fresh view.
	 */
	private LayoutInflater inflater;

	Context context;

	/**
	 * Caches the row's child views, stored as the row's tag, so a recycled row skips the
	 * findViewById lookups.
	 */
	static class ViewHolder {
		ImageView iv_user_icon;
		TextView tv_user_name;
		TextView tv_time;
		TextView tv_order_car_state;
		TextView tv_order_car_pai;
		TextView tv_my_car_type;
		TextView tv_car_operation;
		TextView tv_price_type;

	}

	public MyTradingAdapter(Context mContext) {
		super(mContext);
		context = mContext;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_trading_fragment, null);
			holder = new ViewHolder();
			holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_ago);
			holder.tv_my_car_type = (TextView) convertView.findViewById(R.id.tv_my_car_type);
			holder.tv_car_operation = (TextView) convertView.findViewById(R.id.tv_car_operation);
			holder.tv_order_car_state = (TextView) convertView.findViewById(R.id.tv_order_state);
			holder.tv_order_car_pai = (TextView) convertView.findViewById(R.id.tv_order_car_pai);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Stays 2 unless both ids are present and the stored user id matches the owner. For
		// example, stored 57 with owner_id "57" gives 1. A missing preference reads as -1, which
		// matches only an owner_id of "-1".
		int type = 2;// 1 我是车主 2 我是租车人，默认2
		OrderDetail detail = mList.get(position);
		// A null item skips all binding, so a recycled view keeps the previous order's contents.
		if (detail != null) {
			String owner_id = detail.getOwner_id();
			String renter_id = detail.getRenter_id();
			int user_id = Preferences.getSharedPreferences(context, "user_info_id", -1);
			Log.i("info", "===user_id=" + user_id);
			if (!TextUtils.isEmpty(owner_id) && !TextUtils.isEmpty(renter_id)) {
				// The int id is turned into text because the bean carries ids as strings, and
				// equals needs the same type on both sides.
				if (String.valueOf(user_id).equals(owner_id)) {
					type = 1;// 我是车主
				} else {
					type = 2;// 我是租车人
				}
			}
			String extra = detail.getExtra();
			// Only the exact status string "100" picks the first color; any other value, including
			// null, picks the second. Both branches set a color so a recycled row never keeps a
			// stale one.
			if ("100".equals(detail.getOrder_status())) {
				holder.tv_my_car_type.setTextColor(context.getResources().getColor(R.color.contract_text_bg_color));
			} else {
				holder.tv_my_car_type.setTextColor(context.getResources().getColor(R.color.trading_text_color));
			}
			// A new mapper is created for every row that is bound.
			ObjectMapper objectMapper = new ObjectMapper();
			try {
				// A null or malformed extra throws and is caught below, which empties the action and
				// status views so a recycled row drops the last order's text.
				ExtraBean extraBean = objectMapper.readValue(extra, ExtraBean.class);
				holder.tv_my_car_type.setText(extraBean.getAction());
				holder.tv_car_operation.setText(extraBean.getStatus());
			} catch (Exception e1) {
				e1.printStackTrace();
				holder.tv_my_car_type.setText("");
				holder.tv_car_operation.setText("");
			}
			holder.tv_time.setText(detail.getCreate_time());
			// Both branches below overwrite this, so the renter's nickname set here never shows on
			// its own.
			holder.tv_user_name.setText(detail.getRenter_nick());
			String order_status = detail.getOrder_status();
			// On the owner side the row shows the renter's nickname and avatar; on the renter side
			// it shows the owner's.
			if (type == 1) {
				holder.tv_user_name.setText(detail.getRenter_nick());
				// An empty head id or "0" falls back to the bundled default image. Any other value
				// is appended to the download path as a file id and handed to the image loader.
				// Setting the default explicitly also clears a recycled row's old avatar.
				if (!TextUtils.isEmpty(detail.getRenter_head()) && !"0".equals(detail.getRenter_head())) {
					String uri = "https://v1.carshare.example/carshare/File/download/file_id/" + detail.getRenter_head();
					imageLoader.displayImage(uri, holder.iv_user_icon, norrorenApp.getOpetion(100, R.drawable.default_header_bg), norrorenApp.imageDisplayListener);
				} else {
					holder.iv_user_icon.setImageResource(R.drawable.default_header_bg);
				}
				holder.tv_order_car_state.setText("借入");

			} else {
				// Mirrors the owner branch, reading the owner's nickname and head id instead.
				holder.tv_user_name.setText(detail.getOwner_nick());
				if (!TextUtils.isEmpty(detail.getOwner_head()) && !"0".equals(detail.getOwner_head())) {
					String uri = "https://v1.carshare.example/carshare/File/download/file_id/" + detail.getOwner_head();
					imageLoader.displayImage(uri, holder.iv_user_icon, norrorenApp.getOpetion(100, R.drawable.default_header_bg), norrorenApp.imageDisplayListener);
				} else {
					holder.iv_user_icon.setImageResource(R.drawable.default_header_bg);
				}
				holder.tv_order_car_state.setText("借出");
			}

			try {
				// String concatenation turns a null brand or model into the text "null": brand "A"
				// with model null shows "Anull".
				holder.tv_order_car_pai.setText(detail.getCar_brand() + detail.getCar_model());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

}
