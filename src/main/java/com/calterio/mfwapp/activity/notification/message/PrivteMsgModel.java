/*
 * Loads one user's private-message thread page by page for the list wrapper. buildLVWRequestTask
 * sets the URL, page size, user id and a running offset. parseRequestTask records has_more and
 * turns data.list into PrivateMsgModelItem rows. A task with requestType 0 resets the offset and
 * clears the old rows, while any other type appends to them.
 */
package com.calterio.mfwapp.activity.notification.message;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.BaseLVWListModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivteMsgModel extends BaseLVWListModel{

	private int mSize = 20; // 每页请求数
	private int mOffset; // 页数
	private String mRequestUrl = "message/private_message_thread";
	private String mUserId;
	private boolean mHasMore;
	
	public PrivteMsgModel(String userId){
		mUserId = userId;
	}
	
	@Override
	public void buildLVWRequestTask(HttpDataTask requestTask) {
		
		requestTask.requestUrl = "https://api.travelapp.example/app2/" + mRequestUrl;
		
		requestTask.params = new HashMap<String, String>();
		requestTask.params.put("size", String.valueOf(mSize));
		requestTask.params.put("user_id", mUserId);
		// With requestType 0 the offset restarts: that request sends "0", the next sends "1", and
		// so on, because the value is posted before it is incremented.
		if(requestTask.requestType == 0)
		{
			mOffset = 0;
		}
		requestTask.params.put("offset", String.valueOf(mOffset ++));
		
		CommonAuth.auth(requestTask);
	}

	@Override
	public boolean canLVWRequestNextPage() {
		return mHasMore;
	}

	@Override
	public boolean parseRequestTask(HttpDataTask ldt, JSONObject jsonObj) {
		
		JSONObject jsonData = jsonObj.optJSONObject("data");
		if(jsonData != null)
		{
			if(ldt.requestType == 0)
			{
				modelItemList.clear();
			}
			
			int hasMore = jsonData.optInt("has_more");
			if(hasMore == 1)
			{
				mHasMore = true;
			}else {
				mHasMore = false;
			}
			
			JSONArray array = jsonData.optJSONArray("list");
			if(array != null && array.length() != 0)
			{
				// Each item is added only after it parses. If a JSONException is thrown, the loop
				// stops and the rows added before it stay.
				try {
					for(int i = 0; i < array.length(); i ++)
					{
						PrivateMsgModelItem item = new PrivateMsgModelItem();
						item.parseJson(array.optJSONObject(i));
						modelItemList.add(item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

}
