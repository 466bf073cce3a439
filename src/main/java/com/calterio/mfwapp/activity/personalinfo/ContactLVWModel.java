/*
 * Pages through a user's fans or follow list over HTTP, twenty entries per request.
 * buildLVWRequestTask fills the task's URL and its user_id, size and offset parameters.
 * parseRequestTask reads the response's data object, appends one ContactLVWModelItem per list
 * entry to modelItemList, and advances offset by the count received. The next build then sends
 * that advanced offset. canLVWRequestNextPage reports the isNextPage flag set by the latest parse.
 */
package com.calterio.mfwapp.activity.personalinfo;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.BaseLVWListModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactLVWModel extends BaseLVWListModel{

	private static final int PAGE_SIZE = 20;
	public static final String REQUEST_CONTACT_TAG = "CONTACT_TAG";
	public static final int TYPE_CONTACT_FANS = 0;
	public static final int TYPE_CONTACT_FOLLOW = 1;
	public static final int TYPE_CONTACT_SEARCH = 2;
	/**
	 * Chooses which list URL buildLVWRequestTask uses.
	 */
	private int type = TYPE_CONTACT_FANS;
	private boolean has_more;
	/**
	 * Cleared when a response has no data object, when has_more is zero, or when a page holds
	 * fewer than PAGE_SIZE entries.
	 */
	public boolean isNextPage = true;
	/**
	 * Counts the entries received so far and is sent as the next request's offset.
	 */
	private int offset;
	private String userId;

	public ContactLVWModel(int offset,int type,String userId){
		this.type = type;
		this.offset = offset;
		this.userId = userId;
	}


	@Override
	public boolean parseRequestTask(HttpDataTask task,JSONObject obj){
		JSONObject jsonObject = obj.optJSONObject("data");
		if(jsonObject == null){
			isNextPage = false;
		}
		
		if(jsonObject != null){
			try {
				// A missing has_more reads as 0 and so as false. Any nonzero value counts as true.
				has_more = jsonObject.optInt("has_more")==0?false:true;
				isNextPage = has_more;
				JSONArray itemArray = jsonObject.optJSONArray("list");
				// A data object without "list" counts as an empty page; a
				// JSONException stops parsing after the items already added.
				int len = itemArray == null ? 0 : itemArray.length();
			    offset += len;
			    // Example: from offset 0, a page of 20 sets offset to 20 and keeps paging if
			    // has_more was set. A page of 7 sets offset to 27 and ends paging even when
			    // has_more was nonzero.
			    if(len<PAGE_SIZE)
			    	isNextPage = false;
				for (int i = 0; i < len; i++) {
					JSONObject jo = itemArray.getJSONObject(i);
					ContactLVWModelItem model = new ContactLVWModelItem();
					model.parseJson(jo);
					this.modelItemList.add(model);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returns false for every response, including ones that parsed normally.
		return false;
	}

	@Override
	public void buildLVWRequestTask(HttpDataTask task){

		// For any other type, such as TYPE_CONTACT_SEARCH, requestUrl is left as the task already
		// had it.
		if(type==TYPE_CONTACT_FOLLOW){
			task.requestUrl= "https://m.travel-app.example/mfwapp2/home/follow_list";
		}else if(type==TYPE_CONTACT_FANS){
			task.requestUrl= "https://m.travel-app.example/mfwapp2/home/fans_list";
		}

		task.canceler = this;
		task.params = new HashMap<String,String>();
		task.params.put("user_id", userId);
		task.params.put("size", PAGE_SIZE+"");
		task.params.put("offset", offset+"");
		task.identify = REQUEST_CONTACT_TAG;
		// Runs after all parameters are in place, so auth sees the complete request.
		CommonAuth.auth(task);
	}
	public static class ContactLVWModelItem extends ModelItem{

		public String  user_id;
		public String user_name;
		public String user_motto;
		public String user_avatar;
		/**
		 * Returns false only for a null object. Missing keys become the empty strings that
		 * optString gives.
		 */
		public boolean parseJson(JSONObject jo) throws JSONException{
			boolean initSuccess = false;
			if(jo!=null){
				user_id = jo.optString("user_id");
				user_name = jo.optString("user_name");
				user_motto = jo.optString("user_motto");
				user_avatar = jo.optString("user_avatar");
				initSuccess = true;
			}
			return initSuccess;
		}
	}


	@Override
	public boolean canLVWRequestNextPage() {
		return isNextPage;
	}
}
