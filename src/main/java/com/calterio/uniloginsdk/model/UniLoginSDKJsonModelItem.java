package com.calterio.uniloginsdk.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the login SDK's JSON items. It keeps the text of the object it was parsed from, so the
 * item can be stored (getJson) and parsed again later, and stays Serializable for intent extras.
 */
public class UniLoginSDKJsonModelItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * null until parseJson gets a non-null object. A later call with null keeps the previous text.
	 */
	private String json;

	/**
	 * Keeps the object's text; a null object leaves the item empty and returns false.
	 */
	public boolean parseJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return false;
		}
		// toString gives compact text, and the item can be rebuilt from it with new
		// JSONObject(getJson()).
		json = jsonObject.toString();
		return true;
	}

	public String getJson() {
		return json;
	}
}
