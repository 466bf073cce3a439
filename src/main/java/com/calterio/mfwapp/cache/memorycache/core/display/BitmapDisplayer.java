package com.calterio.mfwapp.cache.memorycache.core.display;

import android.graphics.Bitmap;

import com.calterio.mfwapp.cache.memorycache.core.assist.LoadedFrom;
import com.calterio.mfwapp.cache.memorycache.core.imageaware.ImageAware;

/**
 * 在ImageAware上展示bitmap的接口，定义了显示的方法。
 * 你的程序也可实现此接口，以自定义的展示方式展现图片
 */
public interface BitmapDisplayer {
	/**
	 * bitmap在imageAware上显示。
	 *
	 * @param bitmap     将要被显示的图片
	 * @param imageAware 图片展示的目标
	 * @param loadedFrom 图片加载的来源
	 */
	Bitmap display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
