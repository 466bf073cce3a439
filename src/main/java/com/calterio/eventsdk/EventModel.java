package com.calterio.eventsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event: its code with its public and private parameters.
 */
public class EventModel {

	private final String eventCode;
	private final JSONObject publicParams = new JSONObject();
	private final JSONObject privateParams = new JSONObject();

	public EventModel(String eventCode) {
		this.eventCode = eventCode;
	}

	public void addPublicParams(String key, String value) {
		put(publicParams, key, value);
	}

	public void addPrivateParams(String key, Object value) {
		put(privateParams, key, value);
	}

	private static void put(JSONObject params, String key, Object value) {
		try {
			// A null value is stored as JSONObject.NULL so the key still shows in the JSON. A put
			// that throws, such as one with a null key, leaves the parameters as they were.
			params.put(key, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
		}
	}

	/** The event as one JSON object: code, public and private parameters. */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("event_code", eventCode);
			// The parameter objects are nested as they are, so parameters added after this call
			// also appear in the returned object.
			json.put("public", publicParams);
			json.put("private", privateParams);
		} catch (JSONException e) {
		}
		return json;
	}
}
