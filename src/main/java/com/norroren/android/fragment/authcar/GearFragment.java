/*
 * Collects a gear value on a screen with a header bar. The back arrow finishes the host activity,
 * the delete icon clears the field, and the header button saves. onClick dispatches on the clicked
 * view's id. save() trims the text and either shows an error tip or returns the value to the
 * caller as an OK result before finishing the activity.
 */
package com.norroren.android.fragment.authcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.fragment.BaseFragment;
import com.norroren.android.utils.Logger;
import com.norroren.android.view.TipsToast;

public class GearFragment extends BaseFragment implements View.OnClickListener {

	private EditText gearEditText;
	private ImageView mDelImageView;
	
	public static final BaseFragment getInstance(Bundle bundle) {
		BaseFragment fragment = new GearFragment();;
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_gear, null);
		ImageView mHeaderLeftImageview = (ImageView) rootView.findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		Button mHeaderRightButton = (Button) rootView.findViewById(R.id.header_right_button);
		mHeaderRightButton.setText("保存");
		TextView mHeaderTitleTextView = (TextView) rootView.findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("排档");
		mHeaderRightButton.setOnClickListener(this);
		mHeaderLeftImageview.setOnClickListener(this);
		// Kept as a field because save() and the delete branch of onClick read it after
		// onCreateView returns.
		gearEditText = (EditText) rootView.findViewById(R.id.gear_edittext);
		mDelImageView = (ImageView) rootView.findViewById(R.id.iv_delte);
		mDelImageView.setOnClickListener(this);
		return rootView;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left_imageview:
			Logger.e("messge....");
			getActivity().finish();
			break;
		case R.id.header_right_button:
			save();
			break;
		case R.id.iv_delte:
			gearEditText.setText("");
			break;
		default:
			break;
		}
	}
	
	private void save() {
		Logger.e("save");
		// Trimming first means input of only spaces becomes empty and is rejected like no input.
		// The activity then stays open and the field is left as typed.
		String gear = gearEditText.getText().toString().trim();
		if (TextUtils.isEmpty(gear)) {
			TipsToast.showTips(getActivity(), R.drawable.tips_error, "排档不能为空！");
		} else {
			// The caller receives RESULT_OK with extras type=0, what=2 and data holding the
			// trimmed text, e.g. "D" for input " D ".
			Intent data = new Intent();
			data.putExtra("type", 0);
			data.putExtra("what", 2);
			data.putExtra("data", gear);
			getActivity().setResult(getActivity().RESULT_OK, data);
			getActivity().finish();
		}
		
	}
}
