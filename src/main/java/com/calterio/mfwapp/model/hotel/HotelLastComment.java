/*
 * Carries a hotel's comment count and the latest comment's author id, name, avatar and text.
 * parseJson reads them from a JSON object, and getters and setters expose them. The author name
 * has a getter but no setter, so in this code only parseJson sets it. HotelListItemModel builds
 * one of these for each list entry it parses.
 */
package com.calterio.mfwapp.model.hotel;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelLastComment {

    /**
     * Total number of comments, read from the "amount" key; 0 when the key is absent.
     */
    private int amount;
    /**
     * Kept as a string here, whereas the favourite item model stores its last-post user id as an
     * int.
     */
    private String last_post_user_id;
    private String last_post_user_name;
    private String last_post_user_avatar;
    private String last_post_content;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getLast_post_user_id() {
        return last_post_user_id;
    }

    public void setLast_post_user_id(String last_post_user_id) {
        this.last_post_user_id = last_post_user_id;
    }

    public String getLast_post_user_avatar() {
        return last_post_user_avatar;
    }

    public void setLast_post_user_avatar(String last_post_user_avatar) {
        this.last_post_user_avatar = last_post_user_avatar;
    }

    public String getLast_post_content() {
        return last_post_content;
    }

    public void setLast_post_content(String last_post_content) {
        this.last_post_content = last_post_content;
    }

    public String getLast_post_user_name() {
        return last_post_user_name;
    }

    /**
     * Returns false and changes nothing for null, which is what HotelListItemModel passes when its
     * JSON has no comment object.
     */
    public boolean parseJson(JSONObject dataJson) throws JSONException {
        if (dataJson != null) {
            this.amount = dataJson.optInt("amount");
            this.last_post_user_id = dataJson.optString("last_post_user_id");
            this.last_post_user_name = dataJson.optString("last_post_user_name");
            this.last_post_user_avatar = dataJson.optString("last_post_user_avatar");
            this.last_post_content = dataJson.optString("last_post_content");
            return true;
        }
        return false;
    }


}
