/*
 * Shows the account settings screen. init must run after setContentView because every lookup
 * depends on the inflated layout. It wires the back arrow, two setting rows and the log-out button
 * to onClick, which closes the screen, opens another activity, or shows a confirmation dialog. The
 * dialog is a nested static fragment. Its confirm button starts LoginActivity and finishes the
 * hosting activity, while cancel only dismisses it.
 */
package com.norroren.android.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.activity.login.LoginActivity;
import com.norroren.android.utils.Logger;

public class AccountSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView mHeaderLeftImageview;
	private Button mHeaderRightButton;
	private TextView mHeaderTitleTextView;

	private Button mBtnLoginOut;

	private View changeAccountItem;
	private View mItem5View;

	private LoginOutDialogFragment dialogFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accountsetting);
		init();
	}

	private void init() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);

		mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setVisibility(View.GONE);

		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("账号设置");

		mHeaderLeftImageview.setOnClickListener(this);

		changeAccountItem = findViewById(R.id.item2_layout);
		changeAccountItem.setOnClickListener(this);

		mItem5View = findViewById(R.id.item5_layout);
		mItem5View.setOnClickListener(this);

		mBtnLoginOut = (Button) findViewById(R.id.btn_login_out);
		mBtnLoginOut.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Dispatches on view id. The two rows each push a new activity on top of this one, and the
		// log-out button only opens the confirmation dialog; the dialog's own listener does the
		// actual log-out.
		switch (v.getId()) {
			case R.id.header_left_imageview:
				finish();
				break;
			case R.id.item2_layout:
				Intent changeAccountIntent = new Intent(this, OtherAccountActivity.class);
				startActivity(changeAccountIntent);
				break;

			case R.id.item5_layout:
				Intent intent = new Intent(this, AlipayChangeActivity.class);
				startActivity(intent);
				break;

			case R.id.btn_login_out:

				showSureDialog();
				break;
			default:
				break;
		}
	}


	/**
	 * Any fragment already registered under the same tag is removed in the same transaction before
	 * the new dialog is added, so repeated taps replace the old dialog rather than stacking two;
	 * show then commits the transaction.
	 */
	private void showSureDialog() {
		String tag = "sureTag";
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment != null) {
			ft.remove(fragment);
		}
		// Null arguments, so the dialog receives no data and its message text is never set in
		// code.
		dialogFragment = LoginOutDialogFragment.newInstance(null);
		dialogFragment.show(ft, tag);
	}

	public static class LoginOutDialogFragment extends DialogFragment {

		private TextView messageTextView;
		private Button mSureButton;
		private Button mCancelButton;

		/**
		 * Instances are created through newInstance so arguments are attached before the fragment
		 * is added; public so the framework can recreate it with the activity.
		 */
		public LoginOutDialogFragment() {

		}

		public static LoginOutDialogFragment newInstance(Bundle args) {
			LoginOutDialogFragment dialogFragment = new LoginOutDialogFragment();
			dialogFragment.setArguments(args);
			return dialogFragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Set in onCreate because the style has to be in place before the dialog window is
			// built.
			setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Panel);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated with a null parent, so no container layout parameters are applied; both
			// buttons share one listener that switches on the view id.
			View rootView = inflater.inflate(R.layout.dialog_loginout, null);
			messageTextView = (TextView) rootView
					.findViewById(R.id.msg_textview);
			mSureButton = (Button) rootView.findViewById(R.id.sure_button);
			mCancelButton = (Button) rootView.findViewById(R.id.cancel_button);
			mCancelButton.setOnClickListener(btnOnClickListener);
			mSureButton.setOnClickListener(btnOnClickListener);
			return rootView;
		}

		/**
		 * Created as a field initializer, so it already exists when onCreateView attaches it to
		 * the buttons.
		 */
		private View.OnClickListener btnOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.d("dialog button onClick...");
				switch (v.getId()) {
				case R.id.sure_button:
					Logger.d("sure onClick...");
					// Finishing the hosting activity removes account settings from the back stack,
					// so pressing back from the login screen does not return here.
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
					getActivity().finish();
					break;
				case R.id.cancel_button:
					Logger.d("cancel onClick...");
					dismiss();
					break;
				}
			}
		};
	}

}
