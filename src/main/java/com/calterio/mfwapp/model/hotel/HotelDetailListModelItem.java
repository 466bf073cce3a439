/*
 * Maps one titled text section from JSON, taking name from the "title" key and the text from
 * "content".
 */
package com.calterio.mfwapp.model.hotel;

import com.fo.export.model.ModelItem;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelDetailListModelItem extends ModelItem {

    public String name;
    public String content;

    @Override
    public boolean parseJson(JSONObject dataJson) throws JSONException {
        if (dataJson != null) {
            name = dataJson.optString("title");
            content = dataJson.optString("content");
        }
        // Returns true even for null input, in which case both fields keep their earlier values.
        return true;
    }
}
