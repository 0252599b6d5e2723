/*
 * Pager adapter that shows one ImageView per image id. Each page is created on demand, loaded
 * through the application's image loader from the URL the application builds for that id, and
 * removed from the container when the pager drops it. The page count is the length of the id
 * array, so the array must not be null.
 */
package com.norroren.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norroren.android.NorrorenApplication;

/**
 * 爱车图片翻页：每页一张图，按文件id加载
 */
public class CarImagesAdapter extends PagerAdapter {

	private Context context;
	private String[] imageIds;

	public CarImagesAdapter(Context context, String[] imageIds) {
		this.context = context;
		this.imageIds = imageIds;
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key object, so an identity check is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// FIT_CENTER scales the whole image into the page, keeping its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		NorrorenApplication app = NorrorenApplication.getContext();
		app.getImageLoader().displayImage(app.getImageUrl(imageIds[position]), imageView);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
