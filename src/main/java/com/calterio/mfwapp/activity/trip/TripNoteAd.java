/*
 * Ad holding an image and a link read from JSON; missing keys yield empty strings, and parsing
 * always returns true.
 */
package com.calterio.mfwapp.activity.trip;

import com.fo.export.model.ModelItem;

import org.json.JSONException;
import org.json.JSONObject;

public class TripNoteAd extends ModelItem {
	
	public String link;
	public String image;
	
    public boolean parseJson(JSONObject jsonContent) throws JSONException 
    {
		image = jsonContent.optString("image");
        link = jsonContent.optString("link");
        return true;
    }

}
