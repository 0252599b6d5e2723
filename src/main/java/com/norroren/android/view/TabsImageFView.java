/*
 * Builds a horizontal strip of equal-width tabs from a title list. Each tab is inflated from an
 * item layout that holds a title, an indicator line and a count badge, and is appended to the row
 * found in the inflated container. Tapping a tab, when a click listener is set, restyles every tab
 * through setActionTab and then reports the tapped index. The two setTitles overloads pair with
 * the two setActionTab/setViewState overloads: the color variant uses color resources given by the
 * caller, and the plain one uses fixed tab colors. setTitles must fill the row before setActionTab
 * or setShowCount have any tabs to walk.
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
import com.norroren.android.utils.Utils;

import java.util.ArrayList;

public class TabsImageFView extends LinearLayout {

	/**
	 * Row that receives every tab item; it is set once in initview and read by each method that
	 * walks the tabs.
	 */
	private LinearLayout layout;
	/**
	 * Overwritten for each tab built, so after setTitles these three fields hold the title, line
	 * and badge of the last tab only.
	 */
	private TextView tv_title;
	private View v_line;
	private TextView tv_count;
	private TabsViewOnClickLinstener mListener;
	/**
	 * Only setShowCount sets this; setTitles reads its own parameter and does not store it.
	 */
	private int[] showCount;
	private Context context;

	public TabsImageFView(Context context) {
		super(context);
		this.context = context;
		initview();
	}

	public TabsImageFView(Context context, AttributeSet attrs) {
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
	 * Appends one tab per title without clearing earlier ones, so a second call adds more tabs
	 * whose tags restart at 0. showCount must be non-null and have at least list.size() entries,
	 * because it is indexed per tab with no guard.
	 */
	public void setTitles(ArrayList<String> list, boolean is_match, int line_res_col, final int focus_color, final int unfocus_color,
			int[] showCount) {
		for (int i = 0; i < list.size(); i++) {
			final View item = LayoutInflater.from(getContext()).inflate(R.layout.tabs_view_item, null);
			tv_title = (TextView) item.findViewById(R.id.title);
			tv_title.setText(list.get(i));
			// Each tab gets an equal share of the width from Utils.getSceenWidth by integer
			// division: 1080 over 4 titles gives 270 each, and 1080 over 7 gives 154 with 2 left
			// over. An empty list adds nothing, so the division never runs.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getSceenWidth(context)
					/ list.size(), LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER;
			item.setLayoutParams(params);
			// The tag is the tab's position, read back on click to tell which tab was tapped.
			item.setTag(i);
			v_line = item.findViewById(R.id.line);
			// With is_match, the line's params stretch it to fill its parent in both directions
			// instead of using the size from the item layout.
			if (is_match) {
				RelativeLayout.LayoutParams line_params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				v_line.setLayoutParams(line_params);
			}
			// Zero or a negative value keeps the line background from the item layout.
			if (line_res_col > 0) {
				v_line.setBackgroundResource(line_res_col);
			}
			tv_count = (TextView) item.findViewById(R.id.tv_count);
			// A count of 0 or less hides the badge as INVISIBLE, so it still takes up its space
			// and the title does not shift.
			if (showCount[i] > 0) {
				tv_count.setVisibility(View.VISIBLE);
				tv_count.setText(showCount[i] + "");
			} else {
				tv_count.setVisibility(View.INVISIBLE);
			}

			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a listener a tap does nothing, not even the focus change. The focus
					// is updated before the listener is called, so the listener sees the new
					// state.
					if (mListener != null) {
						// The tag was set from the Integer i, so its string form parses back to
						// the same index.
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
		// An index past the end is clamped to the last tab. A negative index matches no tab, so
		// every tab is shown unfocused. With no tabs the loop does not run.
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
	 * focus_color and unfocus_color are color resource ids resolved through getColor, not color
	 * values.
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
	 * Updates the badges of tabs already built, using the same rule as setTitles. The array needs
	 * one entry per child tab, and it is kept for getShowCount.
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
