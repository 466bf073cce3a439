/*
 * Runs a paged keyword search for travel notes. buildLVWRequestTask sends the keyword, page and a
 * page size of 20, then adds auth. parseRequestTask reads the reply's "data" array into
 * modelItemList as TripSearchListModelItem. It moves to the next page only after a full page; a
 * shorter page clears isNextPage, which canLVWRequestNextPage returns.
 */
package com.calterio.mfwapp.activity.trip;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.model.ModelItem;
import com.fo.export.util.DLog;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.model.BaseLVWListModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripSearchListModel extends BaseLVWListModel{
	private static final int PAGE_SIZE = 20;
	private int page;
	public static final String REQUEST_TAG = "TRIP_SEARCH_TAG";
	public int ret;
	private boolean isNextPage = true;
	private String keyWord;
	
	/**
	 * Items are collected into modelItemList, so the caller fixes the starting page and keyword
	 * once per search.
	 */
	public TripSearchListModel(int pt,String key) {
		this.page = pt;
		this.keyWord = key;
	}
	
	public static class TripSearchListModelItem extends ModelItem{
         public String title;
		public String id;
		public boolean parseJson(JSONObject json) throws JSONException {
			if(null != json){
				title = json.optString("title");
				DLog.d("TRIP", "--title=" + title);
				id = json.optString("id");
				return true;
			}
			
			return false;
		}
		
	}
	
	@Override
	public void buildLVWRequestTask(HttpDataTask task) {
		ret = 0;
		task.requestUrl = "http://m.travelnotes.example/mfwapp2/travel_note/search";
		task.httpMethod = 0;
		task.params = new HashMap<String, String>();
		// String concatenation turns a null keyword into the text "null".
		task.params.put("word", ""+keyWord);
		task.params.put("page", "" + page);
		task.params.put("size", ""+PAGE_SIZE);
		
		task.identify = REQUEST_TAG;
	CommonAuth.auth(task);

	}
    
	@Override
	public boolean canLVWRequestNextPage() {
		return isNextPage;
	}

	@Override
	public boolean parseRequestTask(HttpDataTask task, JSONObject jsonObj) {
		   // A missing or non-array "data" leaves both page and isNextPage unchanged.
		   JSONArray array = jsonObj.optJSONArray("data");
		   if (null != array) {
				// A full page of 20 moves page on and keeps paging; 15 items stop paging and leave
				// page as it was.
				if (array.length() < PAGE_SIZE) {
					isNextPage = false;
				}else {
					page++;
				}
				if (null != array) {
					try {
						int objLength = array.length();
						
						for (int i = 0; i < objLength; i++) {
							JSONObject searchobj = array.optJSONObject(i);
							TripSearchListModelItem tnItem = new TripSearchListModelItem();
							tnItem.parseJson(searchobj);
							modelItemList.add(tnItem);
						
						}
						DLog.d("TRIP", "--modelItemList.size=" + modelItemList
								.size());
					} catch (Exception e) {
						// An exception stops at the failing entry; results added before it stay.
						e.printStackTrace();
					}
				}
				
			}
		
		return false;
	}
}
