package com.calterio.eventsdk;

/**
 * What the app hands to the event SDK: the logged-in uid, cookie sync, and the class whose
 * EventFieldsAnnotation-marked static fields declare the parameter keys.
 */
public interface EventsBaseInterface {

	void sycCookies(String baseUrl, String webCookie, String appCookie);

	String getUid();

	/**
	 * Null makes every parameter non-public.
	 */
	Class getKeyDeclareClass();
}
