/*
 * Holds one facility entry for the hotel extra-info screen, read from JSON where title becomes
 * name and content stays content.
 */
package com.calterio.mfwapp.activity.grogshop.detail;

import com.fo.export.model.ModelItem;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelDetailListModelItem extends ModelItem{

	public String name,content;
	
	/**
	 * Missing keys give empty strings; null input leaves both fields null, and true is returned
	 * either way.
	 */
	public boolean parseJson(JSONObject jsonObject) throws JSONException {
		if (jsonObject != null) {
			name = jsonObject.optString("title");
			content = jsonObject.optString("content");
		}
		return true;
	}

}
