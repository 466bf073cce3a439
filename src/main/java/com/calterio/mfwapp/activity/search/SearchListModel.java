/*
 * Paged list model behind each search tab. setPar chooses the result type and query word,
 * buildLVWRequestTask turns them into a request to the search endpoint tagged with that type, and
 * parseRequestTask reads the matching section of the response into list items plus a total.
 * canLVWRequestNextPage compares that total with what is loaded. Each tab owns its own instance,
 * so only the total for the instance's type gets filled.
 */
package com.calterio.mfwapp.activity.search;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.activity.mdd.MddDetilModel;
import com.calterio.mfwapp.activity.mine.UserModelItem;
import com.calterio.mfwapp.activity.trip.TripNoteListModel;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.model.BaseLVWListModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListModel extends BaseLVWListModel {

	public static final String SEARCH_ALL = "all";
	public static final String SEARCH_MDD = "mdd";
	public static final String SEARCH_TRAVEL = "travel_note";
	public static final String SEARCH_USER = "user";
	public int mMddTotal, mTripTotal, mUserTotal;
	/**
	 * mOffset counts pages rather than items. For example, a first load sends offset 0, and the
	 * next two page requests send 1 and 2, each asking for mSize items.
	 */
	private int mOffset, mSize = 30;
	private String mType, mWord;

	public void setPar(String type, String word) {
		mType = type;
		mWord = word;

	}

	@Override
	public boolean parseRequestTask(HttpDataTask dataTask, JSONObject jsonObject) {
		JSONObject jsonObj = jsonObject.optJSONObject("data");
		if (jsonObj == null) {
			return false;
		}
		// Request type 0 is a fresh load, so earlier items are dropped. Other request types append
		// to the list.
		if (dataTask.requestType == 0) {
			modelItemList.clear();
		}
		if (dataTask.identify.equals(SEARCH_MDD)) {
			JSONArray array = jsonObj.optJSONObject("mdd").optJSONArray("data");
			mMddTotal = jsonObj.optJSONObject("mdd").optInt("total");
			MddDetilModel model = null;
			try {
				// each row holds up to three destinations
				for (int i = 0; i < array.length();) {
					JSONObject json = array.optJSONObject(i++);
					JSONObject json2 = array.optJSONObject(i++);
					JSONObject json3 = array.optJSONObject(i++);

					if (json3 != null) {
						model = new MddDetilModel();
						model.parseJson(json, json2, json3);
					}
					if (json3 == null && json2 != null) {
						model = new MddDetilModel();
						model.parseJson(json, json2, null);
					}
					if (json2 == null && json != null) {
						model = new MddDetilModel();
						model.parseJson(json, null, null);
					}

					modelItemList.add(model);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// Each trip-note or user entry becomes one item. A JSONException stops the loop, keeping
		// the items parsed so far.
		if (dataTask.identify.equals(SEARCH_TRAVEL)) {
			JSONArray array = jsonObj.optJSONObject("travel_note").optJSONArray("data");
			mTripTotal = jsonObj.optJSONObject("travel_note").optInt("total");

			for (int i = 0; i < array.length(); i++) {
				TripNoteListModel.TripNoteListModelItem modelItem = new TripNoteListModel.TripNoteListModelItem();
				try {
					modelItem.parseJson(array.optJSONObject(i));
				} catch (JSONException e) {
					break;
				}
				modelItemList.add(modelItem);
			}
		}
		if (dataTask.identify.equals(SEARCH_USER)) {
			JSONArray array = jsonObj.optJSONObject("user").optJSONArray("data");
			mUserTotal = jsonObj.optJSONObject("user").optInt("total");
			for (int i = 0; i < array.length(); i++) {
				UserModelItem modelItem = new UserModelItem();
				try {
					modelItem.parseJson(array.optJSONObject(i));
				} catch (JSONException e) {
					break;
				}
				modelItemList.add(modelItem);
			}
		}
		return true;

	}

	@Override
	public void buildLVWRequestTask(HttpDataTask dataTask) {
		dataTask.identify = mType;
		dataTask.canceler = this;
		dataTask.httpMethod = 0;
		dataTask.requestUrl = "https://m.travelapp.example/app2/search/matches";
		dataTask.params = new HashMap<String, String>();
		// A fresh load restarts paging at 0, and every other request advances one page.
		if (dataTask.requestType == 0) {
			mOffset = 0;
		} else {
			mOffset++;
		}
		dataTask.params.put("word", mWord);
		dataTask.params.put("type", mType);
		dataTask.params.put("offset", String.valueOf(mOffset));
		dataTask.params.put("size", String.valueOf(mSize));
		CommonAuth.auth(dataTask);

	}

	@Override
	public boolean canLVWRequestNextPage() {

		if (mType.equals(SEARCH_MDD)) {
			// For mdd the list holds rows of three while the total counts single destinations, so
			// the row count is scaled by three before comparing.
			if (mMddTotal > modelItemList.size() * 3) {
				return true;
			} else {
				return false;
			}
		} else if (mType.equals(SEARCH_TRAVEL)) {
			// Trip notes and users are one item per entry, so the total compares directly with the
			// list size. A type outside the three known ones never pages.
			if (mTripTotal > modelItemList.size()) {
				return true;
			} else {
				return false;
			}

		} else if (mType.equals(SEARCH_USER)) {
			if (mUserTotal > modelItemList.size()) {
				return true;
			} else {
				return false;
			}

		}
		return false;
	}

}
