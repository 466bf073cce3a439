package com.calterio.mfwapp.common.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads web images into ImageViews, through the app's Universal Image Loader.
 */
public class FinalBitmap {
	private final Context mContext;

	private FinalBitmap(Context context) {
		// Only the application context is kept, so an instance never holds an Activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * The loader is normally set up by the application; if it is not yet, it is set up here with
	 * the loader's defaults so that display works.
	 */
	public static FinalBitmap create(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// Default configuration only when nothing set the loader up before.
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return new FinalBitmap(context);
	}

	public void display(ImageView imageView, String uri) {
		// Uses the loader's default display options, with no placeholder.
		ImageLoader.getInstance().displayImage(uri, imageView);
	}

	/**
	 * Shows loadingBitmap while the image loads, and where it can't be had.
	 */
	public void display(ImageView imageView, String uri, Bitmap loadingBitmap) {
		BitmapDrawable loading = new BitmapDrawable(mContext.getResources(), loadingBitmap);
		// One drawable serves the loading, empty-url and failure states; results go to memory and
		// disk caches.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loading)
				.showImageForEmptyUri(loading)
				.showImageOnFail(loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
}
