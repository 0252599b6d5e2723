/*
 * Wraps a scrolling view between a hidden header and a hidden footer inside a vertical
 * LinearLayout, and turns a drag past the content's edge into a refresh callback.
 * dispatchTouchEvent measures the drag from where the edge was reached and asks the subclass,
 * through isReadyForPullStart and isReadyForPullEnd, whether the content is at that edge. Past the
 * threshold it shows the header or footer and calls the listener once per gesture. It then ignores
 * further pulls until onRefreshComplete clears mRefreshing and hides both views.
 */
package com.norroren.android.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的基类：纵向LinearLayout，中间是可刷新的View，
 * 在顶部继续下拉时回调onPullDownToRefresh，在底部继续上拉时回调onPullUpToRefresh。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 同时监听下拉和上拉的回调
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected T mRefreshableView;
	private OnRefreshListener2<T> mOnRefreshListener;
	private TextView mHeaderView;
	private TextView mFooterView;
	private boolean mRefreshing;
	private boolean mPulled;
	private float mInitialY;
	/**
	 * Four times the scaled touch slop. With a slop of 8px, a drag must pass 32px.
	 */
	private final int mPullDistance;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;

		mHeaderView = createLoadingView(context);
		mFooterView = createLoadingView(context);
		// Called from the base constructor, before the subclass constructor body runs, so
		// implementations may use only their parameters.
		mRefreshableView = createRefreshableView(context, attrs);

		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// A height of 0 with weight 1 makes the wrapped view fill whatever the header and footer
		// leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createLoadingView(Context context) {
		TextView view = new TextView(context);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setText("正在加载...");
		view.setVisibility(View.GONE);
		return view;
	}

	/**
	 * 创建被包裹的可刷新View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 内容已滚动到顶部
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * 内容已滚动到底部
	 */
	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * 刷新结束，隐藏加载提示
	 */
	public void onRefreshComplete() {
		// The listener must call this when loading ends. Until then every pull is ignored.
		mRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch sets the baseline again and allows one refresh for this gesture.
			mInitialY = ev.getY();
			mPulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// At most one refresh per gesture, and none while one is running.
			if (mPulled || mRefreshing) {
				break;
			}
			// Positive dy is a downward drag. The check below moves the baseline while the content
			// can still scroll, so only the movement after the edge was reached counts.
			float dy = ev.getY() - mInitialY;
			// 内容还能滚动时，从当前位置重新计算拉动距离
			if ((dy > 0 && !isReadyForPullStart()) || (dy < 0 && !isReadyForPullEnd())) {
				mInitialY = ev.getY();
			} else if (dy > mPullDistance) {
				mPulled = true;
				startRefresh(true);
			} else if (dy < -mPullDistance) {
				mPulled = true;
				startRefresh(false);
			}
			break;
		default:
			break;
		}
		// Children still receive every event. The layout then reports it as handled whatever they
		// returned.
		super.dispatchTouchEvent(ev);
		return true;
	}

	private void startRefresh(boolean fromStart) {
		// Without a listener nothing is shown and mRefreshing stays false, but mPulled still stops
		// further tries in this gesture.
		if (mOnRefreshListener == null) {
			return;
		}
		mRefreshing = true;
		if (fromStart) {
			mHeaderView.setVisibility(View.VISIBLE);
			mOnRefreshListener.onPullDownToRefresh(this);
		} else {
			mFooterView.setVisibility(View.VISIBLE);
			mOnRefreshListener.onPullUpToRefresh(this);
		}
	}
}
