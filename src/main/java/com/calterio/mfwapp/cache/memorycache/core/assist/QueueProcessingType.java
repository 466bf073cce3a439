package com.calterio.mfwapp.cache.memorycache.core.assist;

/**
 * Order in which queued image loading tasks are processed.
 * 
 */
public enum QueueProcessingType {

	/**
	 * FIFO runs queued tasks in arrival order; LIFO runs the newest first.
	 */
	FIFO, LIFO
}
