/*
 * One hotel search result, parsed from a JSON object; GropshopListItemHolder reads its public
 * fields directly.
 */
package com.calterio.mfwapp.activity.grogshop.searchgropshop;

import com.fo.export.model.ModelItem;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class GrogShopItem extends ModelItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * String fields start empty so reads before parseJson don't return null; mSummary has no such
	 * default.
	 */
	public String mId = "";

	public String mName = "";

	public String mPrice = "";

	public String mArea = "";

	public String mLat = "";

	public String mLng = "";

	public int mJudgeNum;

	public int mOrderNum;

	public String mLevelDesc = "";

	public String mSummary;

	public boolean mHasWifi;

	public boolean mIsFull;

	public boolean parseJson(JSONObject jsonObj) throws JSONException {

		mId = jsonObj.optString("id");
		mName = jsonObj.optString("name");
		mPrice = jsonObj.optString("price");
		mArea = jsonObj.optString("area");
		mLat = jsonObj.optString("lat");
		mLng = jsonObj.optString("lng");
		mJudgeNum = jsonObj.optInt("judge_num");
		mOrderNum = jsonObj.optInt("order_num");
		mLevelDesc = jsonObj.optString("level_desc");
		mSummary = jsonObj.optString("summary");
		// Only the value 1 counts as true; 0, any other number or an absent key gives false.
		mHasWifi = jsonObj.optInt("has_wifi") == 1 ? true : false;
		mIsFull = jsonObj.optInt("is_full") == 1 ? true : false;
		return true;
	}
}
