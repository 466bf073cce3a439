/*
 * Keyed in-memory Bitmap cache contract: store, fetch, remove one, or clear all.
 */
package com.calterio.mfwapp.common.bitmap.core;

import android.graphics.Bitmap;

/**
 * Memory cache interface.
 *
 */
public interface IMemoryCache {
	
	void put(String key, Bitmap value);

	Bitmap get(String key);

	void remove(String key);

	void evictAll();
}
