/*
 * Pages through a user's travel notes for a list view. buildLVWRequestTask builds the request,
 * with the user id and an offset equal to the number of items received so far. parseRequestTask
 * appends parsed TripNoteListModelItem objects to the inherited modelItemList, advances that
 * offset and records whether more pages exist. canLVWRequestNextPage reports that flag, so each
 * build must follow the parse of the previous page for the offset to be right.
 */
package com.calterio.mfwapp.activity.mine;

import android.text.TextUtils;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.model.BaseLVWListModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeTripListModel extends BaseLVWListModel {
	
	private int page;
	/**
	 * Offset sent with the next request. After two replies of 5 items each it is 10.
	 */
	private int start = 0;
	public ArrayList<ModelItem> tripNoteList;
	private String userId;
	private static final int PAGE_SIZE = 5;
	public static final String REQUEST_TRIP_TAG = "HOME_TRIP_TAG";
	/**
	 * Starts true so that the first page can be requested. It turns false when a reply lacks
	 * "data" or reports has_more 0, and keeps its previous value when has_more is absent.
	 */
	public boolean isNextPage = true;
	
	
	public HomeTripListModel(int page,String userId){
		this.page = page;
		this.userId = userId;
		tripNoteList = new ArrayList<ModelItem>();
	}
	
	@Override
	public boolean parseRequestTask(HttpDataTask task, JSONObject json) {
		JSONObject responseObject = json.optJSONObject("data");
		if(responseObject == null){
			isNextPage = false;
		}else if(responseObject != null){
			try {
				page++;
				if (responseObject.has("has_more")) {// 是否有下一页
					isNextPage = responseObject.optInt("has_more") == 0 ? false : true;
				}
				if (responseObject.has("list")) {
					JSONArray dataArray = responseObject.optJSONArray("list");
					if (dataArray != null) {
						int count = dataArray.length();
						// The offset grows by the array length before any item is parsed. If
						// parsing throws part way, the items not yet added are still counted and
						// the rest of the page is dropped.
						start += count;
						for (int i = 0; i < count; i++) {
							JSONObject itemObject = dataArray.optJSONObject(i);
							TripNoteListModelItem item = new TripNoteListModelItem();
							item.parseJson(itemObject);
							modelItemList.add(item);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	@Override
	public void buildLVWRequestTask(HttpDataTask task) {
		task.requestUrl = "https://m.travel-app.example/mfwapp2/home/travel_notes";
		task.httpMethod = 0;
		task.params = new HashMap<String, String>();
		task.params.put("user_id", userId);
		task.params.put("offset", start+"");
		task.identify = REQUEST_TRIP_TAG;
		CommonAuth.auth(task);
	}
	
	@Override
	public boolean canLVWRequestNextPage() {
		return isNextPage;
	}
	
	public static class TripNoteListModelItem extends ModelItem {

		public String id;
		public String title;
		public String image;
		public int reply_num;
		public int pv_num;
		public String create_date;
		public String create_day;
		public String create_time;
		
		/**
		 * Returns false only for a null object. Missing keys become empty strings or 0, and
		 * create_day is derived from create_date instead of being read.
		 */
		public boolean parseJson(JSONObject json) throws JSONException {
			boolean ret = false;
			if (json != null) {
				ret = true;
				id = json.optString("id");
				image = json.optString("image");
				title = json.optString("title");
				reply_num = json.optInt("reply_num", 0);
				pv_num = json.optInt("pv_num", 0);
				create_date = json.optString("create_date");
				create_time = json.optString("create_time");
				formateDate();
			}
			return ret;
		}
		
		// The day is the last two characters of create_date
		private void formateDate() {
			// A ten-character create_date ending in "08" gives create_day "08". A create_date of
			// two characters or fewer leaves create_day unset.
			if (!TextUtils.isEmpty(create_date)) {
				int len = create_date.length();
				if (len > 2) {
					create_day = create_date.substring(len-2, len);
				}
			}
		}
	}
}
