package com.calterio.mfwapp.common.bitmap.download;

/**
 * 下载器接口.
 * <p>下载数据.<br>
 *
 *
 */
public interface Downloader {
	/**
	 * 下载图片返回byte
	 *
	 */
	public byte[] download(String uri);
}
