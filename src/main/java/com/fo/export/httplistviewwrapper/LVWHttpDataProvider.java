/*
 * Lazily creates, under a class lock, one shared HTTP provider with a pool size of 2; the
 * protected constructor leaves subclassing open.
 */
package com.fo.export.httplistviewwrapper;

import com.fo.export.dataprovider.httpdataprovider.HttpDataProvider;

public class LVWHttpDataProvider extends HttpDataProvider {
	
	private static LVWHttpDataProvider instance = null;
	
	protected LVWHttpDataProvider(int poolSize) {
		super(poolSize);
	}
	
	public static synchronized LVWHttpDataProvider getInstance() {
		if(instance == null) {
			instance = new LVWHttpDataProvider(2);
		}
		return instance;
		
	}
}
