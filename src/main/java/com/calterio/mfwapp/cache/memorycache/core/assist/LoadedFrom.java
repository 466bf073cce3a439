/*
 * Names where a loaded image came from: the network, the disc cache or the memory cache.
 */
package com.calterio.mfwapp.cache.memorycache.core.assist;

public enum LoadedFrom {

	NETWORK,

	DISC_CACHE,

	MEMORY_CACHE
}
