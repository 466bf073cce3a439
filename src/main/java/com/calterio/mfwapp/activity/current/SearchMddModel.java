/*
 * Parses the destination-suggestion response. Each object in the "data" array becomes an MddItem
 * added to mddItemList, with name, id, lat and lng kept as strings.
 */
package com.calterio.mfwapp.activity.current;

import com.fo.export.model.ModelItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMddModel extends ModelItem {

	public ArrayList<ModelItem> mddItemList = new ArrayList<ModelItem>();
	private String mKey;
	public static final String SEARCH_MDD_TAG = "SEARCH_MDD";

	/**
	 * Inner, non-static class, so it can only be created through a SearchMddModel instance.
	 * parseJson leaves mPic unset.
	 */
	public class MddItem extends ModelItem {

		/**
		 * optString yields an empty string rather than throwing when a key is absent.
		 */
		public boolean parseJson(JSONObject json) throws JSONException {
			if (json != null) {
				mName = json.optString("name");
				mId = json.optString("id");

				mLat = json.optString("lat");
				mLng = json.optString("lng");
			}
			return true;
		}
		
		public String mName;
		public String mPic;
		public String mId;
		public String mLat;
		public String mLng;
	}

	public void setParam(String key) {
		mKey = key;
	}

	/**
	 * Stops at the first array element that is not an object and keeps the items parsed before it.
	 * Returns false on every path, so callers read mddItemList and ignore the result.
	 */
	public boolean parseRequestTask(JSONObject json) {
		JSONArray jsonArray = json.optJSONArray("data");
		if (jsonArray != null) {
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject itemjJsonObject = jsonArray.getJSONObject(i);
					MddItem mdd = new MddItem();
					mdd.parseJson(itemjJsonObject);
					mddItemList.add(mdd);
				}
			} catch (JSONException e) {
			}
		}
		return false;
	}

}
