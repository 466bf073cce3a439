/*
 * Runs a task on the calling thread and returns its response.
 */
package com.calterio.eventsdk.http;

public class EventSDKSyncDataRequest {

	public static Object request(EventSDKDataRequestTask task){
		task.deal();
		return task.getResponse();
	}
	
}
