package com.calterio.mfwapp.common;

import com.fo.export.model.ModelItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user as a message names it: id, name and avatar. The keys are the ones the app's other user
 * objects use (user_id, user_name, user_avatar).
 */
public class CommonUserInfo extends ModelItem {

	public String mUid;
	public String mUname;
	public String mUAvatar;

	/**
	 * Fills the fields from a user object; returns false when it has no user id.
	 */
	public boolean parseJson(JSONObject jsonObj) throws JSONException {
		if (jsonObj == null) {
			// A null object returns false and leaves the fields as they were.
			return false;
		}
		mUid = jsonObj.optString("user_id");
		mUname = jsonObj.optString("user_name");
		mUAvatar = jsonObj.optString("user_avatar");
		// A missing user_id leaves mUid empty, so the result is false. The other fields are still
		// overwritten.
		return mUid.length() > 0;
	}
}
