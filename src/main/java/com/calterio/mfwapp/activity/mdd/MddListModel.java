/*
 * Loads one page of root destinations for a category and marks which item starts out selected.
 * buildLVWRequestTask sends the current type as the "type" param with REQUEST_MDD_TAG as identify,
 * which MddListActivity's list callbacks test to tell root results from detail ones.
 */
package com.calterio.mfwapp.activity.mdd;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.model.BaseLVWListModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MddListModel extends BaseLVWListModel {

	public static final String REQUEST_MDD_TAG = "MDD_TAG";

	private String url = "http://m.destguide.example/mfwapp2/destination/root_destination_list";
	private int mType = 1;

	/**
	 * Holds the first item of the last non-empty parse, flagged as selected.
	 */
	public MddModel mModel;

	public void setModelType(int type) {
		this.mType = type;
	}

	public int getModelType() {
		return mType;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void buildLVWRequestTask(HttpDataTask task) {
		task.httpMethod = 0;
		task.requestUrl = url;
		task.params = new HashMap<String, String>();
		task.params.put("type", String.valueOf(mType));
		task.identify = REQUEST_MDD_TAG;
		CommonAuth.auth(task);
	}

	@Override
	public boolean canLVWRequestNextPage() {
		return false;
	}

	@Override
	public boolean parseRequestTask(HttpDataTask task, JSONObject json) {
		JSONArray jArray = json.optJSONArray("data");
		// A missing or empty array returns false and keeps both the items and mModel. A
		// requestType of 0 replaces the items, and a JSONException stops the loop but keeps the
		// items parsed before it.
		if(jArray == null || jArray.length() == 0){
			return false;
		}
		if (task.requestType == 0) {
			modelItemList.clear();
		}
		for (int i = 0; i < jArray.length(); i++) {
			MddModel detailModel = new MddModel();
			try {
				 detailModel.parseJson(jArray.optJSONObject(i));
				
			} catch (JSONException e) {
				break;
			}
			modelItemList.add(detailModel);
		}
		if (modelItemList.size() > 0) {
			mModel = (MddModel) modelItemList.get(0);
			mModel.mClickFlag = true;
		}
		return true;
	}

}
