/*
 * Pages through a list of image URL strings, one page per entry, for a ViewPager. instantiateItem
 * inflates the item layout, loads the URL through the application's image loader, adds the page to
 * the container and returns that same view. isViewFromObject then matches pages by identity, and
 * destroyItem removes the view it is handed.
 */
package com.norroren.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norroren.android.NorrorenApplication;
import com.norroren.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Page count equals the list size, so an empty list shows no pages.
 */
public class ImageViewPagerAdapter extends PagerAdapter {
	List<String> listKv = new ArrayList<String>();
	Context context;
	private LayoutInflater inflater;

	public ImageViewPagerAdapter(Context context, List<String> listKv) {
		this.context = context;
		this.listKv = listKv;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listKv.size();
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		String image_url;

		// Only a position greater than the list size takes the first URL; every other position
		// indexes the list directly.
		if (position > listKv.size()) {
			image_url = listKv.get(0);
		} else {
			image_url = listKv.get(position);
		}

		RelativeLayout view_child = (RelativeLayout) inflater.inflate(
				R.layout.main_kv_item, null);
		ImageView imageView = (ImageView) view_child
				.findViewById(R.id.top_viewpager_imageview);
		Log.i("info", "传至此的图片路径==" + image_url);
		ImageLoader imageLoader = NorrorenApplication.getContext().getImageLoader();
		// An empty, null or "0" URL skips loading and shows the fixed car1 drawable. Anything else
		// is loaded with options from getOpetion(20, car1) and the application's shared display
		// listener.
		if (!TextUtils.isEmpty(image_url) && !"0".equals(image_url)) {
			imageLoader.displayImage(image_url, imageView, NorrorenApplication
					.getContext().getOpetion(20, R.drawable.car1),
					NorrorenApplication.getContext().imageDisplayListener);
		} else {
			imageView.setImageResource(R.drawable.car1);
		}
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// The page must be added here and this exact object returned, because isViewFromObject
		// compares the view with the returned object by reference.
		container.addView(view_child);
		return view_child;
	}
}
