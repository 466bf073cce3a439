/*
 * Maps an image URI to a file on disc: put stores, get looks up, clear empties.
 */
package com.calterio.mfwapp.cache.memorycache.cache.disc;

import java.io.File;

public interface DiscCacheAware {
	public abstract File get(String imageUri);
	public abstract void put(String imageUri, File file);
	public abstract void clear();
}
