/*
 * Fetches one page of travel notes per request and turns the JSON reply into list data.
 * buildLVWRequestTask fills the task with the current page, the fixed page size and auth.
 * parseRequestTask reads the reply's "data" object in three parts: "top" entries are appended to
 * tripNoteList as TripNote, "banner" replaces tripNoteAd, and "list" entries go into modelItemList
 * as TripNoteListModelItem. The page counter and isNextPage carry state between calls, and
 * canLVWRequestNextPage reports the flag to the paging base class.
 */
package com.calterio.mfwapp.activity.trip;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.model.BaseLVWListModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripNoteListModel extends BaseLVWListModel {
	private static final int PAGE_SIZE = 12;
	private int page;
	public static final String REQUEST_TRIP_TAG = "TRIP_TAG";
	public int ret;
	public boolean isNextPage = true;
	public TripNoteAd tripNoteAd;
	public ArrayList<ModelItem> tripNoteList;

	public TripNoteListModel() {
		tripNoteList = new ArrayList<ModelItem>();
		tripNoteAd = new TripNoteAd();

	}

	/**
	 * Sets only the starting page, so tripNoteList and tripNoteAd start null here;
	 * parseRequestTask creates tripNoteList on the first "top" entry, and tripNoteAd stays null
	 * until a banner arrives.
	 */
	public TripNoteListModel(int tp) {
		page = tp;
	}

	public static class TripNoteListModelItem extends ModelItem {
		public int id;
		public String title;
		public String image;
		public int reply_num;
		public int pv_num;
		public int is_essential;
		public int is_treasure;
		public UserInfo userInfo;

		/**
		 * Returns false only for a null object; missing numeric keys read as 0 through optInt.
		 */
		public boolean parseJson(JSONObject json) throws JSONException {
			if (null != json) {
				id = json.optInt("id");
				image = json.optString("image");
				title = json.optString("title");
				reply_num = json.optInt("reply_num", 0);
				pv_num = json.optInt("pv_num", 0);
				is_essential = json.optInt("is_essential");
				is_treasure = json.optInt("is_treasure");
				String uinfo = json.optString("user_info");
				userInfo = new UserInfo();
				// optString never returns null; a missing "user_info" gives an empty string,
				// which is skipped here and leaves userInfo with empty fields.
				if (null != uinfo && uinfo.length() > 0) {
					// Throws JSONException if "user_info" is not a JSON object string; in
					// parseRequestTask that lands in the catch and ends the parse.
					JSONObject obj = new JSONObject(uinfo);
					userInfo.user_avatar = obj.optString("user_avatar");
					userInfo.user_id = obj.optString("user_id");
					userInfo.user_name = obj.optString("user_name");

				}
				return true;
			}
			return false;
		}
	}

	@Override
	public void buildLVWRequestTask(HttpDataTask task) {
		ret = 0;
		task.requestUrl = "http://m.travelnotes.example/mfwapp2/TravelNote/all";
		task.httpMethod = 0;
		// Registers the model as the task's canceler.
		task.canceler = this;
		task.params = new HashMap<String, String>();
		task.params.put("page", "" + page);
		task.params.put("size", "" + PAGE_SIZE);

		task.identify = REQUEST_TRIP_TAG;
		CommonAuth.auth(task);

	}

	@Override
	public boolean parseRequestTask(HttpDataTask task, JSONObject jsonObj) {

		JSONObject dataobj = jsonObj.optJSONObject("data");
		if (null == dataobj) {
			isNextPage = false;
		} else if (null != dataobj) {
			try {
				// Advances before any parsing, so every reply that has a data object moves to the
				// next page, even if parsing later fails or the list is short.
				page++;
				if (dataobj.has("top")) {
					JSONArray array = dataobj.optJSONArray("top");
					if (null != array) {
						int objLength = array.length();
						// Entries are appended and never cleared here, so "top" items from every
						// page pile up in tripNoteList.
						for (int i = 0; i < objLength; i++) {
							JSONObject tripNotesobj = array.optJSONObject(i);
							TripNote tnItem = new TripNote();
							tnItem.parseJson(tripNotesobj);
							if (tripNoteList == null) {
								tripNoteList = new ArrayList<ModelItem>();
							}
							tripNoteList.add(tnItem);
						}
					}

				}
				if (dataobj.has("banner")) {

					JSONObject bannerobj = dataobj.optJSONObject("banner");
					TripNoteAd tAd = new TripNoteAd();
					tAd.parseJson(bannerobj);
					// A banner in a later reply replaces the earlier one.
					tripNoteAd = tAd;
				}
				if (dataobj.has("list")) {

					JSONArray array = dataobj.optJSONArray("list");
					if (null != array) {
						int objLength = array.length();
						// A short page ends paging: 12 items keep isNextPage true, 7 set it false,
						// and those 7 are still added below.
						if (objLength < PAGE_SIZE) {
							isNextPage = false;
						}
						for (int i = 0; i < objLength; i++) {
							JSONObject tripNoteobj = array.optJSONObject(i);
							TripNoteListModelItem tnItem = new TripNoteListModelItem();
							tnItem.parseJson(tripNoteobj);
							modelItemList.add(tnItem);
						}
					}

				}

			} catch (Exception e) {
				// An exception stops at the failing entry; items added before it stay in the
				// lists.
				e.printStackTrace();
			}
		}

		return false;
	}

	@Override
	public boolean canLVWRequestNextPage() {
		return isNextPage;
	}

	@Override
	public void destroy() {
		super.destroy();
	}
}
