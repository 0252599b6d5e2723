/*
 * Turns a list of banner beans into an endlessly swipeable ViewPager. getCount reports
 * Integer.MAX_VALUE, and instantiateItem maps each position back into the list with a modulo. Each
 * page inflates the item layout and loads the bean's image source through the application's image
 * loader, using display options built once in the constructor. A private static listener fades an
 * image in only the first time its URI finishes loading, and that memory is shared by every
 * adapter instance. Tapping a banner only shows a toast.
 */
package com.norroren.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norroren.android.NorrorenApplication;
import com.norroren.android.R;
import com.norroren.android.bean.BannerListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MainKVAdapter extends PagerAdapter {
	List<BannerListBean.BannerBean> listKv = new ArrayList<BannerListBean.BannerBean>();
	Context context;
	private LayoutInflater inflater;
	/**
	 * One shared options object: the top_viewpager_item drawable stands in while loading, for an
	 * empty URI and on failure. Results are cached in memory and on disk, and EXIF orientation is
	 * honored.
	 */
	DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public MainKVAdapter(Context context, List<BannerListBean.BannerBean> listKv) {
		this.context = context;
		this.listKv = listKv;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.top_viewpager_item)
				.showImageForEmptyUri(R.drawable.top_viewpager_item)
				.showImageOnFail(R.drawable.top_viewpager_item).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		// Reported as Integer.MAX_VALUE so swiping never reaches an end; an empty listKv has no
		// pages, as instantiateItem would divide by zero.
		return listKv.isEmpty() ? 0 : Integer.MAX_VALUE;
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
		// Wraps the virtual position into the list: with 3 banners, position 7 gives 7 % 3 = 1,
		// the second banner.
		BannerListBean.BannerBean bean = listKv.get(position % listKv.size());

		RelativeLayout view_child = (RelativeLayout) inflater.inflate(
				R.layout.main_kv_item, null);
		ImageView imageView = (ImageView) view_child
				.findViewById(R.id.top_viewpager_imageview);
		int item_w;
		// A null or non-numeric width makes parseInt throw, and the catch falls back to
		// WRAP_CONTENT; the height below is handled the same way.
		try {
			item_w = Integer.parseInt(bean.getImage_w());
		} catch (Exception e) {
			item_w = RelativeLayout.LayoutParams.WRAP_CONTENT;

		}
		int item_h;
		try {
			item_h = Integer.parseInt(bean.getImage_h());
		} catch (Exception e) {
			item_h = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}

		@SuppressWarnings("unused")
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(item_w, item_h);
		String url = bean.getImage_src();
		Log.e("TAG", "pic url:"+url);
		// Every page reuses the same options and the same listener instance, so all pages share
		// one fade-in record.
		NorrorenApplication
				.getContext()
				.getImageLoader()
				.displayImage(url, imageView,
						options , animateFirstListener);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, "还没有内容哦！！！！", Toast.LENGTH_SHORT)
						.show();
			}
		});
		container.addView(view_child);
		return view_child;
	}
	
	/**
	 * Adds a fade-in on top of the default no-op loading callbacks.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every adapter and loader thread shares one list of URIs
		 * already shown. Entries are only ever added.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A completed load with a null bitmap is ignored.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				// A URI not seen before gets a 500 ms fade and is then recorded, so the same URI
				// appears instantly on later pages.
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
