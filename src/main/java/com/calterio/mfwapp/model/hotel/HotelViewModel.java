/*
 * Reads a hotel offer's name, link, price, notice, two 0/1 flags and the fetch_realtime_price_url
 * string from one JSON object.
 */
package com.calterio.mfwapp.model.hotel;

import com.fo.export.model.ModelItem;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelViewModel extends ModelItem {

    public String name;
    public String link;
    public String price;
    public String notice;
    public boolean is_full;
    public boolean is_realtime_price;
    public String fetch_realtime_price_url;


    public HotelViewModel() {
    }

    @Override
    public boolean parseJson(JSONObject dataJson) throws JSONException {
        // Null input returns false and leaves every field as it was; otherwise all seven fields
        // are overwritten.
        if (dataJson != null) {
            this.name = dataJson.optString("name");
            this.link = dataJson.optString("link");
            this.price = dataJson.optString("price");
            this.notice = dataJson.optString("notice");
            // Both flags are true only for the value 1; for example, is_full 0 or absent gives
            // false.
            this.is_full = (dataJson.optInt("is_full") == 1);
            this.is_realtime_price = (dataJson.optInt("is_realtime_price") == 1);
            this.fetch_realtime_price_url = dataJson.optString("fetch_realtime_price_url");
            return true;
        }
        return false;
    }
}
