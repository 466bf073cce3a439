/*
 * Builds the hotel city-list and city-suggest requests and parses their replies, according to the
 * tag given at construction. For the list tag, the response is split into inland and foreign
 * lists. Each category header (type 0) is followed by its city items, and a synthetic current-city
 * block is put first when the app knows the current city. The activity copies one of these lists
 * into modelItemList. For the search tag, each returned entry goes straight into modelItemList.
 * Paging is off, so each request is a single page.
 */
package com.calterio.mfwapp.activity.grogshop.selectcity;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.activity.grogshop.selectkey.GropshopListItem;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.model.BaseLVWListModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrogShopCityListModel extends BaseLVWListModel {
	
	//请求url
	public static final String mRequestListUrl = "hotel/city_list";
	public static final String mRequestSearchUrl = "hotel/city_suggest";
	
	/**
	 * Also written into task.identify, where the activity and parseRequestTask compare against it.
	 */
	public static final String LISTTAG = "suggest_list";
	
	public static final String SEARCHTAG = "search_key";
	
	public static final String NEARBY_HOTEL = "附近的酒店";
	public static final String CURRENT_CITY = "当前城市";
	
	//当前列表的城市版本
	private String mCityVersion;
	
	private String mRequestTag;
	//搜索关键字
	private String mKeyWrod;
	
	/**
	 * Header and city items for the inland tab, filled only by parseRequestTask; the activity
	 * copies them into modelItemList.
	 */
	public ArrayList<ModelItem> mInland = new ArrayList<ModelItem>();
	
	public ArrayList<ModelItem> mForeign = new ArrayList<ModelItem>();
	
	public GrogShopCityListModel(String requestTag){
		super();
		mRequestTag = requestTag;
	}
	public void setKeyWord(String keyWord)
	{
		mKeyWrod = keyWord;
	}
	
	/**
	 * The URL and params follow the tag given to the constructor; for search, setKeyWord must have
	 * been called first, or "word" is sent as null.
	 */
	public void buildLVWRequestTask(HttpDataTask task){
		
		if(mRequestTag.equals(LISTTAG))
		{
			task.identify = LISTTAG;
			task.requestUrl = "https://m.travelguide.example/app/hotel/city_list";
			task.params = new HashMap<String, String>();
			task.params.put("city_version", "0");
		}
		else if(mRequestTag.equals(SEARCHTAG))
		{
			task.identify = SEARCHTAG;
			task.requestUrl = "https://m.travelguide.example/app/hotel/city_suggest";
			task.params = new HashMap<String, String>();
			task.params.put("word", mKeyWrod);
		}
		
		task.canceler = this;
		//加上auth验证信息
		CommonAuth.auth(task);
	}

	public boolean canLVWRequestNextPage(){
		return false;
	}

	public boolean parseRequestTask(HttpDataTask task, JSONObject jsonObj){
		
		// Both branches append to lists they never clear, so repeating a request duplicates
		// entries.
		if(task.identify.equals(LISTTAG))
		{
			JSONObject data = jsonObj.optJSONObject("data");
			if(data == null || data.length() == 0)
				return false;
			try{
				mCityVersion = data.optString("city_version");
				JSONArray inArray = data.optJSONArray("inland");
				if(null != inArray && inArray.length() > 0)
				{
					// One extra iteration reserves index 0 for the synthetic entries, so JSON
					// entry i-1 is read at step i. With two categories, length is 3: step 1 reads
					// category 0 and step 2 reads category 1.
					int length = inArray.length() + 1;
					for(int i=0;i<length;i++)
					{
						GropshopListItem gItem = new GropshopListItem();
						gItem.mType = 0;
						if(i==0)	//单独处理第一条需要自己添加显示的数据,包括当前城市及附近的酒店
						{
							// Adds a "current city" header, a nearby-hotels item carrying the
							// app's current lat/lng, and a current-city item whose value is the
							// current city id; skipped when no city name is known.
							if(MfwApp.getInstance().getCurrentCityName() != null)
							{
								gItem.mName = CURRENT_CITY;
								mInland.add(gItem);
								GropshopListItem nItem1 = new GropshopListItem();
								nItem1.mName = NEARBY_HOTEL;
								nItem1.mType = 1;
								nItem1.lat = MfwApp.getInstance().getCurrentLat();
								nItem1.lng = MfwApp.getInstance().getCurrentLng();
								
								GropshopListItem nItem2 = new GropshopListItem();
								nItem2.mName = "当前城市："+MfwApp.getInstance().getCurrentCityName();
								nItem2.mValue = MfwApp.getInstance().getCurrentCityId();
								nItem2.mType = 1;
								mInland.add(nItem1);
								mInland.add(nItem2);
							}
						}
						else
						{
							// getJSONObject throws when the entry is not an object. The outer
							// catch then stops all further parsing, including the foreign list,
							// but keeps the entries already added.
							JSONObject inObject = inArray.getJSONObject(i-1);
							String cate = inObject.optString("category");
							gItem.mName = cate;
							mInland.add(gItem);
							JSONArray inList = inObject.optJSONArray("list");
							if(null != inList && inList.length() > 0)
							{
								int listLength = inList.length();
								for(int j=0;j<listLength;j++)
								{
									GropshopListItem item = new GropshopListItem();
									item.parseJson(inList.optJSONObject(j));
									mInland.add(item);
								}
							}
						}
					}
				}
				JSONArray outArray = data.optJSONArray("foreign");
				
				if(null != outArray && outArray.length() > 0)
				{
					int outLength = outArray.length() + 1;
					for(int i=0;i<outLength;i++)
					{
						GropshopListItem gItem = new GropshopListItem();
						gItem.mType = 0;
						if(i==0)	//单独处理第一条需要自己添加显示的数据,包括当前城市及附近的酒店
						{
							// The same synthetic block is built again from new objects, so it also
							// heads the foreign tab.
							if(MfwApp.getInstance().getCurrentCityName() != null)
							{
								gItem.mName = CURRENT_CITY;
								mForeign.add(gItem);
								GropshopListItem nItem1 = new GropshopListItem();
								nItem1.mName = NEARBY_HOTEL;
								nItem1.mType = 1;
								nItem1.lat = MfwApp.getInstance().getCurrentLat();
								nItem1.lng = MfwApp.getInstance().getCurrentLng();
								
								GropshopListItem nItem2 = new GropshopListItem();
								nItem2.mName = "当前城市："+MfwApp.getInstance().getCurrentCityName();
								nItem2.mValue = MfwApp.getInstance().getCurrentCityId();
								nItem2.mType = 1;
								mForeign.add(nItem1);
								mForeign.add(nItem2);
							}
						}
						else
						{
							JSONObject outObject = outArray.getJSONObject(i-1);
							String cate = outObject.optString("category");
							gItem.mName = cate;
							
							mForeign.add(gItem);
							
							JSONArray outList = outObject.optJSONArray("list");
							if(null != outList && outList.length() > 0)
							{
								int listLength = outList.length();
								for(int j=0;j<listLength;j++)
								{
									GropshopListItem item = new GropshopListItem();
									item.parseJson(outList.optJSONObject(j));
									mForeign.add(item);
								}
							}
						}
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			// The list branch returns false even after parsing succeeds, while the search branch
			// returns true.
			return false;
		}
		else if(task.identify.equals(SEARCHTAG))
		{
			JSONArray array = jsonObj.optJSONArray("data");
			if(array == null || array.length() == 0)
				return false;
			for(int i = 0; i < array.length(); i++){
				GropshopListItem gItem = new GropshopListItem();
				
				// A per-entry try means a failing entry is skipped without being added, and later
				// entries are still parsed.
				try {
					gItem.parseJson(array.optJSONObject(i));
					
					modelItemList.add(gItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	@Override
	public void destroy() {

		// Clears the parsed tab lists before the base model releases its own state.
		if(mInland != null)
			mInland.clear();
		if(mForeign != null)
			mForeign.clear();
		super.destroy();
	}
	
}
