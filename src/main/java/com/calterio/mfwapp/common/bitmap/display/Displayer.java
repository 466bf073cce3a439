/*
 * Contract for putting a loaded Bitmap onto a View using a display config, or showing a failure
 * bitmap instead.
 */
package com.calterio.mfwapp.common.bitmap.display;

import android.graphics.Bitmap;
import android.view.View;

import com.calterio.mfwapp.common.bitmap.core.BitmapDisplayConfig;

public interface Displayer {
	/**
	 * 加载完成显示
	 */
	void loadCompletedisplay(View imageView, Bitmap bitmap,BitmapDisplayConfig config);

	/**
	 * 加载失败显示图片
	 */
	void loadFailDisplay(View imageView, Bitmap bitmap);

}
