/*
 * A help dialog view: it inflates help_view_dialog and fills its ViewPager with four FocusView
 * pages, one per help drawable, in order. Clicks on the confirm text and on the background layout
 * are both forwarded to the HelpViewOnClickLinstener, with the clicked view's id as the argument.
 * The click handlers call the listener without checking it, so setmListener must be called before
 * the user can tap.
 */
package com.norroren.android.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class HelpView extends LinearLayout {

	public interface HelpViewOnClickLinstener {
		public void onClick(int index);
	}

	private RelativeLayout rl_help_view;
	private HelpViewOnClickLinstener mListener;
	private Context mContext;

	public HelpView(Context context) {
		super(context);
		initview(context);
	};

	public HelpView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initview(context);

	}

	private void initview(Context context) {
		mContext = context;
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.help_view_dialog, this, true);

		TextView tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		ViewPager vp = (ViewPager) view.findViewById(R.id.vp_pager);
		rl_help_view = (RelativeLayout) view.findViewById(R.id.rl_help_view);
		if (vp == null) {
			Logger.i("info", "vp==null");
		} else {
			Logger.i("info", "vp != null ");
		}
		List<View> lists = new ArrayList<View>();
		lists.add(new FocusView(mContext, R.drawable.help_1));
		lists.add(new FocusView(mContext, R.drawable.help_2));
		lists.add(new FocusView(mContext, R.drawable.help_3));
		lists.add(new FocusView(mContext, R.drawable.help_4));

		vp.setAdapter(new MyPagerAdapter(lists));
		tv_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The view id is passed rather than an index, so the receiver tells the two
				// sources apart by R.id.tv_confirm and R.id.rl_help_view.
				mListener.onClick(v.getId());

			}
		});
		rl_help_view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mListener.onClick(v.getId());
			}
		});
	}

	public HelpViewOnClickLinstener getmListener() {
		return mListener;
	}

	public void setmListener(HelpViewOnClickLinstener mListener) {
		this.mListener = mListener;
	}

	/**
	 * The pages are built in advance. instantiateItem adds the stored view and returns that same
	 * view as the page key, which is why isViewFromObject compares identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the container loses the view. The list keeps it, so the same instance is added
			// again when the page comes back.
			container.removeView(mListViews.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// Keeps the PagerAdapter default, which reports every page as unchanged.
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position));

			return mListViews.get(position);
		}

	}
}
