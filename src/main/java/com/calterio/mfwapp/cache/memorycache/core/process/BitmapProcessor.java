package com.calterio.mfwapp.cache.memorycache.core.process;

import android.graphics.Bitmap;

/**
 * 一个对bitmap处理操作的接口。
 * 你的程序也可实现此接口，以自定义的bitmap处理方式。
 */
public interface BitmapProcessor {
	/**
	 * 对bitmap进行处理。
	 *
	 * @param bitmap 原bitmap
	 * @return 处理后的bitmap
	 */
	Bitmap process(Bitmap bitmap);
}
