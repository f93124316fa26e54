/*
 * Sets up universal-image-loader once per process and shows images in ImageViews through its
 * singleton. initImageLoader must run before any display call, because the other methods use
 * ImageLoader.getInstance() directly. Every option set built here starts from the same
 * memory-and-disk caching base from baseOptions.
 */
package com.dalberen.qinzhou.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/** 图片加载（universal-image-loader）。 */
public class ImageLoaderUtil {

	public static void initImageLoader(Context context) {
		// Later calls are ignored, so the first configuration stays in effect.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.defaultDisplayImageOptions(baseOptions().build())
				.build();
		ImageLoader.getInstance().init(config);
	}

	private static DisplayImageOptions.Builder baseOptions() {
		// RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory but drops
		// transparency.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/** Options that show loadingRes while loading and failRes when the image can't be had. */
	public static DisplayImageOptions getCustomOptions(int loadingRes, int failRes) {
		// The fail image also covers a null or empty url.
		return baseOptions().showImageOnLoading(loadingRes).showImageForEmptyUri(failRes)
				.showImageOnFail(failRes).build();
	}

	/** As getCustomOptions, the image cut to a circle. */
	public static DisplayImageOptions getCustomCircleOptions(int loadingRes, int failRes) {
		return baseOptions().showImageOnLoading(loadingRes).showImageForEmptyUri(failRes)
				.showImageOnFail(failRes).displayer(new CircleBitmapDisplayer()).build();
	}

	public static void getUrlImage(String url, ImageView imageView) {
		// Uses the default options set in initImageLoader.
		ImageLoader.getInstance().displayImage(url, imageView);
	}

	public static void getUrlImageWithOption(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void getUrlImageWidthCallback(String url, ImageView imageView, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(url, imageView, listener);
	}
}
