package com.calterio.mfwapp.cache.memorycache.core.assist;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Listener for image loading process.<br />
 * 
 */
public interface ImageLoadingListener {

	/**
	 * Is called when image loading task was started
	 * 
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image
	 */
	public abstract void onLoadingStarted(String imageUri, View view);

	/**
	 * Is called when an error was occurred during image loading
	 * 
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image
	 * @param failReason
	 *            {@linkplain FailReason The reason} why image loading was
	 *            failed
	 */
	public abstract void onLoadingFailed(String imageUri, View view,
			FailReason failReason);

	/**
	 * Is called when image is loaded successfully (and displayed in View if
	 * ImageView is used) and decoded into Bitmap.
	 * 
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image
	 * @param loadedImage
	 *            Bitmap of loaded and decoded image
	 */
	public abstract void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage);

	/**
	 * Is called when image loading task was cancelled
	 * 
	 * @param imageUri
	 *            Image URI
	 * @param view
	 *            View for image
	 */
	public abstract void onLoadingCancelled(String imageUri, View view);
}
