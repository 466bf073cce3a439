/*
 * Holds one picture of a short post, its image address and post id, parsed from JSON; any key that
 * is absent leaves its field null.
 */
package com.calterio.mfwapp.activity.mine;

import com.fo.export.model.ModelItem;

import org.json.JSONObject;

class WengPicModel extends ModelItem {
    private String image;
    private String weng_id;

    public String getImage() {
        return image;
    }

    public String getWeng_id() {
        return weng_id;
    }

    public boolean parseJson(JSONObject json) {
        if (json != null) {
            if (json.has("image")){
                image = json.optString("image");
            }
            if (json.has("weng_id")){
                weng_id = json.optString("weng_id");
            }
        }
        return true;
    }

}
