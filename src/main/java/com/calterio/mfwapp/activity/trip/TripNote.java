/*
 * Trip note with an id, a title and a cover, the cover read from the JSON image key. Missing keys
 * yield 0 or empty strings, and parsing always succeeds.
 */
package com.calterio.mfwapp.activity.trip;

import com.fo.export.model.ModelItem;

import org.json.JSONException;
import org.json.JSONObject;

public class TripNote extends ModelItem {
	public long id;
    public String title;
    public String cover;// 封面
    
    public boolean parseJson(JSONObject jsonContent) throws JSONException 
    {
    	id = jsonContent.optLong("id");
        title = jsonContent.optString("title");
        cover = jsonContent.optString("image");
        return true;
    }
}
