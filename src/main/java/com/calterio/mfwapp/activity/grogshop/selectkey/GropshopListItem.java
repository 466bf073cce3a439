/*
 * One row of the keyword lists: display name, value returned to the caller, and type, where 0 is a
 * category header and 1 a selectable keyword.
 */
package com.calterio.mfwapp.activity.grogshop.selectkey;

import com.fo.export.model.ModelItem;

import org.json.JSONException;
import org.json.JSONObject;

public class GropshopListItem extends ModelItem {

	public String mName;

	public String mValue;

	public int mType;

	public double lat;
	public double lng;

	/**
	 * Reads the "text" and "value" keys; missing keys give empty strings.
	 */
	public boolean parseJson(int type, JSONObject json) throws JSONException {
		mType = type;
		mName = json.optString("text");
		mValue = json.optString("value");
		return true;
	}

	/**
	 * Reads "name" and "id" instead and always sets type 1.
	 */
	public boolean parseJson(JSONObject json) throws JSONException {
		mType = 1;
		mName = json.optString("name");
		mValue = json.optString("id");
		return true;
	}

}
