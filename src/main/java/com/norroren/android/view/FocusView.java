/*
 * A single-image tab view: it inflates the fragment_imagetab2 layout into itself, hides the
 * layout's text and shows the drawable given to the constructor. A click listener can be stored
 * with setTabsOnClickLinstener.
 */
package com.norroren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norroren.android.R;

public class FocusView extends LinearLayout {
	
	public interface TabsViewOnClickLinstener {
		public void onClick(int index);
	}

	private ImageView fragment_imagetab_iv;
	private TextView fragment_imagetab_text;
	private TabsViewOnClickLinstener mListener;

	public FocusView(Context context) {
		super(context);
        // Constructors without a resource id pass -1 to initview as the image resource.
        initview(-1);
	}
	public FocusView(Context context,int resID) {
		super(context);
        initview(resID);
	}

	public FocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initview(-1);
	}

	/**
	 * The layout is inflated with attachToRoot true, so the returned view is this layout and both
	 * child lookups search its children.
	 */
	private void initview(int resID) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_imagetab2, this, true);
		
		fragment_imagetab_iv = (ImageView) view.findViewById(R.id.fragment_imagetab_iv);
		fragment_imagetab_text = (TextView)view.findViewById(R.id.fragment_imagetab_text);
		fragment_imagetab_text.setVisibility(View.GONE);
		fragment_imagetab_iv.setImageResource(resID);
	}

	public void setTabsOnClickLinstener(TabsViewOnClickLinstener listener) {
		mListener = listener;
	}
}
