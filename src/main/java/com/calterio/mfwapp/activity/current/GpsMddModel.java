/*
 * Turns the response from the locate request into three lists of destinations and one
 * current-location name and id. The "data" object holds a "location" entry, which becomes
 * mGpsMddId, mGpsMddName and the single entry of mNearList. Its "nearby" array fills
 * mRecommendList and its "hot" array fills mHotList. The lists are never cleared, so parsing twice
 * on one instance appends to what is already there.
 */
package com.calterio.mfwapp.activity.current;

import com.fo.export.model.ModelItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GpsMddModel extends ModelItem {
	public ArrayList<MddItem> mHotList = new ArrayList<MddItem>();
	public ArrayList<MddItem> mNearList = new ArrayList<MddItem>();
	public ArrayList<MddItem> mRecommendList = new ArrayList<MddItem>();

	public String mGpsMddId;
	public String mGpsMddName;

	public static final String CATEGORY = "get_gps_mdds";

	/**
	 * Lat and lng are never read from JSON here; the activity fills them in for the location entry
	 * only.
	 */
	public static class MddItem extends ModelItem {
		// 标记这个地点是哪种的
		public int mType;

		public String mMddId;

		public String mMddName;

		public Double mLat;

		public Double mLng;

		/**
		 * getString throws JSONException when "id" or "name" is missing. A null json leaves both
		 * fields null and still returns true.
		 */
		public boolean parseJson(JSONObject json) throws JSONException {
			if (json != null) {
				mMddId = json.getString("id");
				mMddName = json.getString("name");
			}
			return true;
		}

	}

	/**
	 * Returns true when the body parses, and also when "data" is absent. Returns false on the
	 * first JSONException, and any items added before that stay in the lists.
	 */
	public boolean parseRequestTask(JSONObject json) {
		boolean parsed = false;
		if (json != null)
			try {
				json = json.optJSONObject("data");
				if (json != null) {
					// If "location" is missing, parseJson gets null, and an item with null id and
					// name is still added to mNearList.
					JSONObject localJson = json.optJSONObject("location");
					MddItem localItem = new MddItem();
					localItem.parseJson(localJson);
					this.mGpsMddId=localItem.mMddId;
					this.mGpsMddName=localItem.mMddName;
					mNearList.add(localItem);
					
					JSONArray jsonArray = json.optJSONArray("nearby");

					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = jsonArray.getJSONObject(i);
							// Both the nearby and the hot arrays set mType to 1, so mType does not
							// tell the two lists apart.
							MddItem mdd = new MddItem();mdd.mType=1;
							mdd.parseJson(item);
							mRecommendList.add(mdd);
						}
					}
					
					
					JSONArray jsonArray1 = json.optJSONArray("hot");

					if (jsonArray1 != null) {
						for (int i = 0; i < jsonArray1.length(); i++) {
							JSONObject item = jsonArray1.getJSONObject(i);
							MddItem mdd = new MddItem(); mdd.mType=1;
							mdd.parseJson(item);
							mHotList.add(mdd);
						}
					}
				
				}
				parsed = true;
			} catch (JSONException e) {
			}
		return parsed;
	}

	@Override
	public void destroy() {
		super.destroy();
	}

}
