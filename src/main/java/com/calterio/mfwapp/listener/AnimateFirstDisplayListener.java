/*
 * Image-load listener that fades a successfully loaded picture into its view over 1000
 * milliseconds.
 */
package com.calterio.mfwapp.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 首次显示图片时加载动画效果
 * 
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap skips the fade, and the view must be an ImageView or the cast throws.
		if (loadedImage != null) {
			FadeInBitmapDisplayer.animate((ImageView) view, 1000);
		}
	}
}
