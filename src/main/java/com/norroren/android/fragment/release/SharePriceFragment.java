/*
 * Handles price entry, where a unit icon opens a dropdown popup offering a day unit or a suggested
 * price. Clicking the unit icon toggles the popup, which is built once and then reused. Picking an
 * item swaps the unit icon and sets the price field (cleared for day, "288" for the suggestion),
 * then dismisses the popup. onAttach requires the host activity to implement ICarReleaseInterface.
 */
package com.norroren.android.fragment.release;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.fragment.BaseFragment;

public class SharePriceFragment extends BaseFragment {
	
	private ImageView mUnitImageview;
	private EditText mPriceEditText;
	private TextView mSuggestPriceTextView;
	
	private View popView;
	private PopupWindow mPop;

	ICarReleaseInterface releaseInterface = null;
	private View.OnClickListener unitOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			initPopWindow(v);
		}
	};
	
	private View.OnClickListener unitItemOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.unit_day_imageview:
				mUnitImageview.setImageResource(R.drawable.unit_day);
				mPriceEditText.setText("");
				break;
			case R.id.unit_suggest_imageview:
				mUnitImageview.setImageResource(R.drawable.unit_suggest);
				mPriceEditText.setText("288");
				break;
			}
			// Runs after the switch, so the popup closes whichever item was picked.
			mPop.dismiss();
		}
	};
	
	public static BaseFragment getInstance(Bundle bundle) {
		SharePriceFragment fragment = new SharePriceFragment();
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		releaseInterface = (ICarReleaseInterface) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_share_price, null);
		mSuggestPriceTextView = (TextView) rootView.findViewById(R.id.suggest_price_textview);
		mUnitImageview = (ImageView) rootView.findViewById(R.id.unit_imageview);
		mPriceEditText = (EditText) rootView.findViewById(R.id.price_edittext);
		// The popup content is inflated with the fragment view, so its item listeners are wired
		// before the popup is first shown.
		popView = inflater.inflate(R.layout.pop_unit, null);
		ImageView mDayImageView = (ImageView) popView.findViewById(R.id.unit_day_imageview);
		ImageView mSuggestImageView = (ImageView) popView.findViewById(R.id.unit_suggest_imageview);
		mDayImageView.setOnClickListener(unitItemOnClickListener);
		mSuggestImageView.setOnClickListener(unitItemOnClickListener);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Wired here, after onCreateView has assigned mUnitImageview.
		mUnitImageview.setOnClickListener(unitOnClickListener);
	}
	
	private void initPopWindow(View v) {
		// Lazy creation: the first click builds the PopupWindow around popView, and later clicks
		// reuse it, so size and outside-touch settings are applied once.
		if (mPop == null) {
			mPop = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        mPop.setOutsideTouchable(true);
		}
		
		// Toggle: clicking the unit icon while the popup shows closes it instead of reopening it.
		if(mPop.isShowing()){
			mPop.dismiss();
        }else{
        	mPop.showAsDropDown(v);
        }
	}
}
