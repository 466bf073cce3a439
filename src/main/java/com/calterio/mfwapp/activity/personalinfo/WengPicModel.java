/*
 * Holds one weng picture entry, filling image and weng_id from JSON keys when present.
 */
package com.calterio.mfwapp.activity.personalinfo;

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

	@Override
	public boolean parseJson(JSONObject json) {
		if (json != null) {
			if (json.has("image"))
				image = json.optString("image");
			if (json.has("weng_id"))
				weng_id = json.optString("weng_id");
		}
		// Always reports success, even for null JSON or missing keys, which leave fields null.
		return true;
	}
}
