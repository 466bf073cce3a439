package com.calterio.mfwapp.model.hotel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The city of a hotel list: its hotel summary, how many hotels and areas it has.
 */
public class MddModel {

    private String summary;
    private int hotel_num;
    private int area_amount;

    public String getSummary() {
        return summary;
    }

    public int getHotel_num() {
        return hotel_num;
    }

    public int getArea_amount() {
        return area_amount;
    }

    /**
     * Returns false only for a null object; missing keys become "" or 0.
     */
    public boolean parseJson(JSONObject dataJson) throws JSONException {
        // optString and optInt never throw: a key of the wrong type also gives "" or 0, and the
        // result is still true.
        if (dataJson != null) {
            this.summary = dataJson.optString("summary");
            this.hotel_num = dataJson.optInt("hotel_num");
            this.area_amount = dataJson.optInt("area_amount");
            return true;
        }
        // On null the fields keep whatever values they held before.
        return false;
    }
}
