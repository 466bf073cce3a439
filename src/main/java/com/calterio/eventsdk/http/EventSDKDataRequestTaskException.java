/*
 * A request-failure exception for the event SDK's HTTP layer; it passes all four values to
 * DataTask.DataTaskException.
 */
package com.calterio.eventsdk.http;

import com.fo.export.dataprovider.DataTask;

public class EventSDKDataRequestTaskException extends DataTask.DataTaskException {

	public EventSDKDataRequestTaskException(int errorCode, String message, String request, String response) {
		super(errorCode, message, request, response);
	}
}
