package com.calterio.mfwapp.fragment.search;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the user and post counts of the "others" block of a search result.
 */
public class OtherModel {

	private int user_num;

	private int posts_num;

	public OtherModel() {
	}

	/**
	 * @return the user_num
	 */
	public int getUser_num() {
		return user_num;
	}

	/**
	 * @return the posts_num
	 */
	public int getPosts_num() {
		return posts_num;
	}

	/**
	 * Reads the user and post counts from the given object.
	 * 
	 * @param object
	 * @return false if the object is null
	 * @throws JSONException
	 */
	public boolean parseJson(JSONObject object) throws JSONException {
		boolean isVaild = false;
		if (object != null) {
			// optInt yields 0 for a missing or non-numeric key, so absent counts read as zero
			// rather than throwing.
			user_num = object.optInt("user_num");
			posts_num = object.optInt("posts_num");
			isVaild = true;
		}
		return isVaild;
	}
}
