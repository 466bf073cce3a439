/*
 * One hotel row in a list: basic fields, an optional ext_image, a favourite flag and a nested
 * last-comment record, all set by parseJson from one JSON object. Whenever parseJson returns true
 * it has attached a new HotelLastComment, so getComment then gives a non-null value even if the
 * JSON had no comment.
 */
package com.calterio.mfwapp.model.hotel;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelListItemModel {

    private String id;
    private String name;
    private String image;
    private String price;
    private int posts_num;//住客评论

    private String ext_image;
    private HotelLastComment comment;

    private boolean isCol;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPosts_num() {
        return posts_num;
    }

    public void setPosts_num(int posts_num) {
        this.posts_num = posts_num;
    }


    public String getExt_image() {
        return ext_image;
    }

    /**
     * Stores the given value in ext_image, the field that getExt_image returns.
     */
    public void setIs_beat_seller(String ext_image) {
        this.ext_image = ext_image;
    }


    public HotelLastComment getComment() {
        return comment;
    }

    public void setComment(HotelLastComment comment) {
        this.comment = comment;
    }

    public boolean isCol() {
        return isCol;
    }

    public void setCol(boolean isCol) {
        this.isCol = isCol;
    }

    public boolean parseJson(JSONObject dataJson) throws JSONException {
        if (dataJson != null) {
            this.id = dataJson.optString("id");
            this.name = dataJson.optString("name");
            this.image = dataJson.optString("image");
            this.price = dataJson.optString("price");
            this.posts_num = dataJson.optInt("posts_num");
            // ext_image is overwritten only when the key exists, so a value set earlier survives a
            // payload that lacks it.
            if (dataJson.has("ext_image")) {
                this.ext_image = dataJson.optString("ext_image");
            }
            // An iscol of exactly 1 gives true; any other number or a missing key gives false.
            this.isCol = (dataJson.optInt("iscol") == 1 ? true : false);
            // optJSONObject returns null when "comment" is absent or is not an object. The
            // HotelLastComment then keeps its defaults (null strings, amount 0), because its
            // parseJson returns false for null.
            JSONObject obj = dataJson.optJSONObject("comment");
            HotelLastComment comt = new HotelLastComment();
            comt.parseJson(obj);
            this.comment = comt;

            return true;
        }
        return false;

    }
}
