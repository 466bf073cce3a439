/*
 * Hands each task to the parent asynchronous provider, then gives it this provider's connect and
 * read timeouts if either is positive. Request headers sit in one static map shared by every
 * instance, created on first add.
 */
package com.fo.export.dataprovider.httpdataprovider;

import com.fo.export.dataprovider.AsyncDataProvider;
import com.fo.export.dataprovider.DataTask;

import java.util.HashMap;

public class HttpDataProvider extends AsyncDataProvider {

	
	private int connectTimeOut;
	private int readTimeOut;
	
	
	
	public void setTimeOut(int connectTimeOut,int readTimeOut){
		this.connectTimeOut = connectTimeOut;
		this.readTimeOut = readTimeOut;
	}
	
	public HttpDataProvider(int poolSize) {
		super(poolSize);
	}
	
	protected static HashMap<String,String> headers = null; 
		
	
	public static void addRequestHeader(String key,String value ) {
		if(headers == null) {
			headers= new HashMap<String,String>();
		}
		headers.put(key, value);
	}
	
	
	@Override
	public synchronized void request(DataTask task) {
		super.request(task);
		// Timeouts are set only after super.request returns, and with either timeout positive the
		// task must be an HttpDataTask or the cast throws.
		if (connectTimeOut>0||readTimeOut>0){
			HttpDataTask httpTask = (HttpDataTask)task;
			httpTask.setTimeOut(connectTimeOut,readTimeOut);
		}
	}
	@Override
	public synchronized void requestReverse(DataTask task) {
		super.requestReverse(task);
		if (connectTimeOut>0||readTimeOut>0){
			HttpDataTask httpTask = (HttpDataTask)task;
			httpTask.setTimeOut(connectTimeOut,readTimeOut);
		}
	}
	
	public static void clearRequestHeader() {
		if (headers != null) {
			headers.clear();
		}
	}

}
