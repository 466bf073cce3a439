/*
 * Reads an area's name, summary and hotel count from a JSON object; parseJson returns false and
 * leaves the fields untouched when given null.
 */
package com.calterio.mfwapp.model.hotel;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaModel {

    private String name;
    private String summary;
    private int hotel_num;

    /**
     * Missing keys do not throw, because optString and optInt return defaults instead.
     */
    public boolean parseJson(JSONObject dataJson) throws JSONException {
        if (dataJson != null) {
            this.name = dataJson.optString("name");
            this.summary = dataJson.optString("summary");
            this.hotel_num = dataJson.optInt("hotel_num");

            return true;
        }
        return false;
    }

}
