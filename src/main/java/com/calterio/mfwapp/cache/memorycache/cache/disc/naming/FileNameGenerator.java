/*
 * Turns an image URI into the file name used for a disc cache entry.
 */
package com.calterio.mfwapp.cache.memorycache.cache.disc.naming;

public interface FileNameGenerator {
	public abstract String generate(String imageUri);
}
