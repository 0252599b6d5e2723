/*
 * Application-wide holder reached through the static getContext, which returns the instance stored
 * in onCreate and is null before that runs. onCreate also initialises the shared image loader and
 * a preference helper. The location client is built lazily on first request, and its listener
 * writes the latest fix into latitude, lontitude and nowAddress, so those getters return null
 * until a fix arrives. Image helpers build download URLs from file ids and rounded-corner display
 * options, and the nested listener fades an image in only the first time its URI finishes loading.
 */
package com.norroren.android;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.framework.android.http.ProjectHttpRequestInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norroren.android.utils.NetUtil;
import com.norroren.android.utils.SharePreferenceUtil;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NorrorenApplication extends Application {

	/**
	 * Static so code without a Context can reach the application object.
	 */
	private static NorrorenApplication instance;

	private AlertDialog alertDialog;
	private ImageLoader imageLoader;
	private SharePreferenceUtil spUtil;
	// 预约冻结、订单状态的提示标记
	private int order_yueyu_dj;
	private int order_state_down;
	// 定位客户端及最近一次定位结果
	private LocationClient locationClient;
	private String latitude;
	private String lontitude;
	private String nowAddress;

	public ImageLoadingListener imageDisplayListener = new AnimateFirstDisplayListener();

	public static NorrorenApplication getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		imageLoader = ImageLoader.getInstance();
		// The ImageLoader singleton must be initialised once before it displays images, so this
		// runs when the application starts, with the default configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		spUtil = new SharePreferenceUtil(this, "norroren");
	}

	public boolean isConnect() {
		return NetUtil.isNetConnected(this);
	}

	public AlertDialog getAlertDialog() {
		return alertDialog;
	}

	public void setAlertDialog(AlertDialog alertDialog) {
		this.alertDialog = alertDialog;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public LocationClient getLocationClient() {
		// Created only on the first call; later calls return the same client, so the listener is
		// registered a single time. The client is not started here.
		if (locationClient == null) {
			locationClient = new LocationClient(this);
			locationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// Coordinates are kept as strings, and each new fix overwrites the previous
					// one.
					latitude = String.valueOf(location.getLatitude());
					lontitude = String.valueOf(location.getLongitude());
					nowAddress = location.getAddrStr();
				}
			});
		}
		return locationClient;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLontitude() {
		return lontitude;
	}

	public String getNowAddress() {
		return nowAddress;
	}

	public SharePreferenceUtil getSpUtil() {
		return spUtil;
	}

	/**
	 * 文件id对应的图片地址
	 */
	public String getImageUrl(String fileId) {
		// Example: fileId "abc" gives FILE_DOWNLOAD + "/abc" on Android, where File.separator is
		// "/".
		return ProjectHttpRequestInterface.FILE_DOWNLOAD + File.separator + fileId;
	}

	/**
	 * 圆角图片的显示配置
	 */
	public DisplayImageOptions getOpetion(int cornerRadius) {
		// Uses the shared default drawable for the loading, empty-URI and failure states.
		return getOpetion(cornerRadius, R.drawable.default_unknow_bg);
	}

	public DisplayImageOptions getOpetion(int cornerRadius, int defaultImage) {
		// One drawable serves loading, empty-URI and failure states; images are cached in memory
		// and on disk, decoded as RGB_565 at two bytes per pixel instead of four, and drawn with
		// corners of the given radius in pixels.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultImage)
				.showImageForEmptyUri(defaultImage).showImageOnFail(defaultImage)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
	}

	public int getOrder_yueyu_dj() {
		return order_yueyu_dj;
	}

	public void setOrder_yueyu_dj(int order_yueyu_dj) {
		this.order_yueyu_dj = order_yueyu_dj;
	}

	public int getOrder_state_down() {
		return order_state_down;
	}

	public void setOrder_state_down(int order_state_down) {
		this.order_state_down = order_state_down;
	}

	/**
	 * 图片第一次显示时淡入
	 */
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * A synchronised list shared by every listener instance; it only grows, so each URI fades
		 * in once for the life of the process.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves nothing to animate; the view is cast to ImageView, so this
			// listener suits only ImageView targets.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Example: the first completion of a URI fades in over 500 ms and is recorded, and
				// a later load of the same URI shows without animation.
				if (!displayedImages.contains(imageUri)) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
