/*
 * Builds a horizontal strip of equal-width tabs from a title list. Each tab is inflated from an
 * item layout that holds a title, an indicator line and a count badge, and is appended to the row
 * found in the inflated container. Tapping a tab, once a click listener is set, restyles all tabs
 * through setActionTab and then reports the tapped index. The color variants of setTitles route
 * taps to the color variants of setActionTab and setViewState, while the plain variant uses fixed
 * tab colors and badge backgrounds. setTitles must fill the row before setActionTab or
 * setShowCount have anything to walk.
 */
package com.norroren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.utils.DeviceUtil;
import com.norroren.android.utils.Utils;

import java.util.ArrayList;

public class TabsView extends LinearLayout {

	/**
	 * Row that receives every tab; it is found once in initview and walked by setActionTab and
	 * setShowCount.
	 */
	private LinearLayout layout;
	/**
	 * Overwritten for each tab, so after setTitles these three fields point at the last tab's
	 * views.
	 */
	private TextView tv_title;
	private View v_line;
	private TextView tv_count;
	private TabsViewOnClickLinstener mListener;
	/**
	 * Set only by setShowCount; the setTitles overloads use their own parameter and keep no copy.
	 */
	private int[] showCount;
	private Context context;

	public TabsView(Context context) {
		super(context);
		this.context = context;
		initview();
	}

	public TabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initview();
	}

	private void initview() {
		// attachToRoot is true, so tabs_view becomes a child of this view, and findViewById
		// searches it for the row that tabs are added to.
		layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.tabs_view, this, true)
				.findViewById(R.id.layout);
	}

	public void setTabsOnClickLinstener(TabsViewOnClickLinstener listener) {
		this.mListener = listener;

	}

	/**
	 * Appends one tab per title without clearing earlier ones. A second call adds tabs whose tags
	 * start again at 0, so their indexes overlap with those of the first batch.
	 */
	public void setTitles(ArrayList<String> list, boolean is_match, int line_res_col, final int focus_color, final int unfocus_color,
			int[] showCount) {
		for (int i = 0; i < list.size(); i++) {
			final View item = LayoutInflater.from(getContext()).inflate(R.layout.tabs_view_item, null);
			tv_title = (TextView) item.findViewById(R.id.title);
			tv_title.setText(list.get(i));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getSceenWidth(context)
					/ list.size(), LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER;
			item.setLayoutParams(params);
			// The tag holds the tab's position, which the click handler parses back into the index
			// it reports.
			item.setTag(i);
			v_line = item.findViewById(R.id.line);
			if (is_match) {
				RelativeLayout.LayoutParams line_params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				v_line.setLayoutParams(line_params);
			}
			// Zero or a negative value keeps the line background from the item layout.
			if (line_res_col > 0) {
				v_line.setBackgroundResource(line_res_col);
			}
			tv_count = (TextView) item.findViewById(R.id.tv_count);
			// A null or empty array hides every badge. Otherwise the array needs an entry for each
			// title, because a shorter non-empty array is indexed past its end. A count of 0 or
			// less hides the badge as INVISIBLE, so the badge keeps its space.
			if (showCount == null || showCount.length <= 0 || showCount[i] <= 0) {
				tv_count.setVisibility(View.INVISIBLE);
			} else {
				tv_count.setVisibility(View.VISIBLE);
				tv_count.setText(showCount[i] + "");
			}

			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener set, taps change nothing, not even focus. Restyling runs
					// before the callback, so the listener sees the new focus.
					if (mListener != null) {
						int index = Integer.parseInt(item.getTag().toString());
						setActionTab(index, focus_color, unfocus_color);
						mListener.onClick(index);
					}
				}
			});
			layout.addView(item);
		}
	}

	/**
	 * Same as the six-argument overload except for the indicator margins applied when is_match is
	 * set.
	 */
	public void setTitles(ArrayList<String> list, boolean is_match, int line_res_col, final int focus_color, final int unfocus_color,
			int[] showCount, int magdb) {
		for (int i = 0; i < list.size(); i++) {
			final View item = LayoutInflater.from(getContext()).inflate(R.layout.tabs_view_item, null);
			tv_title = (TextView) item.findViewById(R.id.title);
			tv_title.setText(list.get(i));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getSceenWidth(context)
					/ list.size(), LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER;
			item.setLayoutParams(params);
			item.setTag(i);
			v_line = item.findViewById(R.id.line);
			if (is_match) {
				RelativeLayout.LayoutParams line_params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				// magdb is converted from dp to pixels by DeviceUtil.dip2px and applied to both
				// sides, so the full-width line is inset equally on the left and right. It has no
				// effect when is_match is false.
				line_params.leftMargin = DeviceUtil.dip2px(magdb);
				line_params.rightMargin = DeviceUtil.dip2px(magdb);
				v_line.setLayoutParams(line_params);
			}
			if (line_res_col > 0) {
				v_line.setBackgroundResource(line_res_col);
			}
			tv_count = (TextView) item.findViewById(R.id.tv_count);
			if (showCount == null || showCount.length <= 0 || showCount[i] <= 0) {
				tv_count.setVisibility(View.INVISIBLE);
			} else {
				tv_count.setVisibility(View.VISIBLE);
				tv_count.setText(showCount[i] + "");
			}

			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						int index = Integer.parseInt(item.getTag().toString());
						setActionTab(index, focus_color, unfocus_color);
						mListener.onClick(index);
					}
				}
			});
			layout.addView(item);
		}
	}

	public void setTitles(ArrayList<String> list, boolean is_match) {
		for (int i = 0; i < list.size(); i++) {
			final View item = LayoutInflater.from(getContext()).inflate(R.layout.tabs_view_item, null);
			tv_title = (TextView) item.findViewById(R.id.title);
			tv_title.setText(list.get(i));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getSceenWidth(context)
					/ list.size(), LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER;
			item.setLayoutParams(params);
			item.setTag(i);
			v_line = item.findViewById(R.id.line);
			if (is_match) {
				RelativeLayout.LayoutParams line_params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				v_line.setLayoutParams(line_params);
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						int index = Integer.parseInt(item.getTag().toString());
						setActionTab(index);
						mListener.onClick(index);
					}
				}
			});
			layout.addView(item);
		}
	}

	public void setActionTab(int index) {
		// An index past the end is clamped to the last tab. A negative index matches no tab,
		// leaving all of them unfocused, and with no tabs the loop does not run.
		if (index >= layout.getChildCount()) {
			index = layout.getChildCount() - 1;
		}
		for (int i = 0; i < layout.getChildCount(); i++) {
			View item = layout.getChildAt(i);
			if (i == index) {
				setViewState(item, true);
			} else {
				setViewState(item, false);
			}
		}
	}

	public void setActionTab(int index, int focus_color, int unfocus_color) {
		if (index >= layout.getChildCount()) {
			index = layout.getChildCount() - 1;
		}
		for (int i = 0; i < layout.getChildCount(); i++) {
			View item = layout.getChildAt(i);
			if (i == index) {
				setViewState(item, true, focus_color, unfocus_color);
			} else {
				setViewState(item, false, focus_color, unfocus_color);
			}
		}
	}

	/**
	 * Focused tabs get the fixed focus color, a visible line and the new_bg badge; the others get
	 * the unfocus color, a hidden line and new_defaut_bg.
	 */
	private void setViewState(View item, boolean focus) {
		TextView title = (TextView) item.findViewById(R.id.title);
		View line = item.findViewById(R.id.line);
		TextView _tvcount = (TextView) item.findViewById(R.id.tv_count);
		if (focus) {
			title.setTextColor(getContext().getResources().getColor(R.color.tabs_focus_color));
			line.setVisibility(View.VISIBLE);
			_tvcount.setBackgroundResource(R.drawable.new_bg);
		} else {
			title.setTextColor(getContext().getResources().getColor(R.color.tabs_unfocus_color));
			line.setVisibility(View.INVISIBLE);
			_tvcount.setBackgroundResource(R.drawable.new_defaut_bg);
		}
	}

	/**
	 * focus_color and unfocus_color are color resource ids passed to getColor, not color values.
	 */
	private void setViewState(View item, boolean focus, int focus_color, int unfocus_color) {
		TextView title = (TextView) item.findViewById(R.id.title);
		View line = item.findViewById(R.id.line);
		TextView _tvcount = (TextView) item.findViewById(R.id.tv_count);
		if (focus) {
			title.setTextColor(this.getContext().getResources().getColor(focus_color));
			_tvcount.setBackgroundResource(R.drawable.new_bg);
			line.setVisibility(View.VISIBLE);
		} else {
			title.setTextColor(this.getContext().getResources().getColor(unfocus_color));
			line.setVisibility(View.INVISIBLE);
			_tvcount.setBackgroundResource(R.drawable.new_bg);
		}
	}

	public int[] getShowCount() {
		return showCount;
	}

	/**
	 * Unlike setTitles, this has no null or length guard, so the array needs one entry per child
	 * tab. It is stored so that getShowCount returns the same array.
	 */
	public void setShowCount(int[] showCount) {
		this.showCount = showCount;
		for (int i = 0; i < layout.getChildCount(); i++) {
			View item = layout.getChildAt(i);
			TextView tv_count = (TextView) item.findViewById(R.id.tv_count);
			if (showCount[i] > 0) {
				tv_count.setVisibility(View.VISIBLE);
				tv_count.setText(showCount[i] + "");
			} else {
				tv_count.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Receives the zero-based position of the tapped tab, after the tabs have been restyled.
	 */
	public interface TabsViewOnClickLinstener {
		void onClick(int position);
	}

	public LinearLayout getLayout() {
		return layout;
	}

	public void setLayout(LinearLayout layout) {
		this.layout = layout;
	}

	public TextView getTv_title() {
		return tv_title;
	}

	public void setTv_title(TextView tv_title) {
		this.tv_title = tv_title;
	}

	public View getV_line() {
		return v_line;
	}

	public void setV_line(View v_line) {
		this.v_line = v_line;
	}

	public TextView getTv_count() {
		return tv_count;
	}

	public void setTv_count(TextView tv_count) {
		this.tv_count = tv_count;
	}

}
