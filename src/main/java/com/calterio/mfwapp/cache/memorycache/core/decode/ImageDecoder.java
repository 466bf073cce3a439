package com.calterio.mfwapp.cache.memorycache.core.decode;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * 一个图片解码的接口。你的程序可实现此接口，以自定义解码图片的方式。
 */
public interface ImageDecoder {
	/**
	 * 根据传入参数解码出图片bitmap。
	 */
	Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
