/*
 * Runs each request's base step and then deal on the caller's own thread.
 */
package com.fo.export.dataprovider;

public class SyncDataProvider extends DataProvider{
	public static final String LOG_TAG = "SYNC_DATA_PROVIDER";
	
	protected SyncDataProvider(){
		super();
	}
	
	@Override
	public void request(final DataTask task){
		super.request(task);
		task.deal();
	}
}
