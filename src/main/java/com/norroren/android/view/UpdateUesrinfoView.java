/*
 * Inflates fragment_my_personal_userinfo into this view and keeps the child with id layout as its
 * root; construction sets up nothing else.
 */
package com.norroren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.norroren.android.R;

public class UpdateUesrinfoView extends RelativeLayout {
	private myViewOnClickLinstener mListener;
	private RelativeLayout layout;
	private Context context;


	public UpdateUesrinfoView(Context context) {
		super(context);
		this.context = context;
		initview();
	}

	public UpdateUesrinfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initview();

	}


	private void initview() {
		layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.fragment_my_personal_userinfo, this, true)
				.findViewById(R.id.layout);

	}

	/**
	 * Callback that takes an int position; mListener holds one of these.
	 */
	public interface myViewOnClickLinstener {
		void onClick(int position);
	}

}
