/*
 * Runs a paged hotel search. The constructor fixes city, keyword, check-in date, night count and
 * city name, and setLocal, setOrder and setPrice add optional filters that buildLVWRequestTask
 * copies into the request. Filters must be set before a request is built to take part in it.
 * parseRequestTask fills the inherited modelItemList with GrogShopItem objects and records whether
 * more pages exist for canLVWRequestNextPage, unless the response redirects to a web page through
 * OnToHtml5PageListener.
 */
package com.calterio.mfwapp.activity.grogshop.searchgropshop;

import android.text.TextUtils;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.model.BaseLVWListModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrogShopListModel extends BaseLVWListModel {
	
	//hotel/search_new  搜索酒店接口（非蜂团）
	public static final String mRequestListUrl = "hotel/search_new";
	
	public static String ORDER_BY_ORDER = "order";  //按订单量
	public static String ORDER_BY_JUDGER = "judge"; //按点评数量
	public static String ORDER_TYPE_DESC ="DESC";   //降序
	public static String ORDER_TYPE_ASC ="ASC";     //升序
	
	private int mSize = 20;
	/**
	 * Advances by one per built request, not by mSize.
	 */
	private int mOffset;
	private int mMinPrice;
	private int mMaxPrice;
	
	private OnToHtml5PageListener listener;
	
	private String mCityId;  //城市id
	private String mKeyWord;
	private String mDate;
	private int mNightNum;
	private String mLat;
	private String mLng;
	private String mOrderBy;
	private String mOrder;
	
	private String mCityName;
	
	/**
	 * Set by each parsed response and read by canLVWRequestNextPage; false before the first
	 * response.
	 */
	private boolean mHasMore;
	
	public void setOnToHtml5PageListener(OnToHtml5PageListener listener) {
		this.listener = listener;
	}
	
	interface OnToHtml5PageListener{
		public void onToHtml5Page(String url);
	}
	
	public GrogShopListModel(String cityId, String keyword, String data, int nightNum, String cityName) {
		super();
		mCityId = cityId;
		mKeyWord = keyword;
		mDate = data;
		mNightNum = nightNum;
		mCityName = cityName;
	}
	
	public void setLocal(String lat , String lng){
		mLng = lng;
		mLat = lat;
	}
	
	/*** 
	 * @param orderBy  排序方式
	 * @param order    排序类型：升序或者降序
	 * */
	public void setOrder(String orderBy, String order){
		mOrderBy = orderBy;
		mOrder = order;
	}
	/*****
	 * @param minPrice  价格区间的最小值
	 * @param maxPrice  价格区间的最大值
	 * */
	public void setPrice(int minPrice, int maxPrice){
		mMinPrice = minPrice;
		mMaxPrice = maxPrice;
	}
	
	@Override
	public void buildLVWRequestTask(HttpDataTask httptask) {
		httptask.requestUrl = "http://m.travel.example/app2/" + mRequestListUrl;
		
		httptask.params = new HashMap<String, String>();
		httptask.params.put("city_id", mCityId);
		httptask.params.put("lat", mLat);
		httptask.params.put("lng", mLng);
		//目的地id
		httptask.params.put("keyword_value", mKeyWord);
		//入住时间
		httptask.params.put("date", mDate);
		//停留晚数
		httptask.params.put("night_num", String.valueOf(mNightNum));
		//排序方式
		httptask.params.put("order_by", mOrderBy);
		//排序类型：升序或者降序
		httptask.params.put("order", mOrder);
		//最大最小值
		httptask.params.put("min_price", String.valueOf(mMinPrice));
		// Unset prices are sent as "0" because the int fields default to 0.
		httptask.params.put("max_price", String.valueOf(mMaxPrice));
		//城市名
		httptask.params.put("city_name", mCityName);
		httptask.params.put("size", String.valueOf(mSize));
		// requestType 0 restarts paging: it sends offset 0 and leaves mOffset at 1, so the
		// following page requests send 1, then 2, whether or not earlier requests succeeded.
		if(httptask.requestType == 0){
			mOffset = 0;
		}
		httptask.params.put("offset", String.valueOf(mOffset++));
		
		httptask.canceler = this;
		
		CommonAuth.auth(httptask);
	}

	@Override
	public boolean canLVWRequestNextPage() {
		return mHasMore;
	}

	@Override
	public boolean parseRequestTask(HttpDataTask httptask, JSONObject jsonObj) {
		JSONObject data = jsonObj.optJSONObject("data");
		if (data == null) {
			return false;
		}
		
		// A nonzero to_h5 with a non-empty url hands the url to the listener and returns false
		// before mHasMore or the list is touched; a non-integer to_h5 is logged and normal parsing
		// continues.
		if(data.has("to_h5")){
			int toH5 = 0;
			try {
				toH5 = data.getInt("to_h5");
				if(toH5!=0 && data.has("url")){
					String url = data.getString("url");
					if(!TextUtils.isEmpty(url)){
						listener.onToHtml5Page(url);
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mHasMore = data.optInt("has_more") == 1;
		
		JSONArray array = data.optJSONArray("list");
		// A missing or empty list returns false and keeps the existing items, even on a
		// requestType 0 refresh.
		if (array != null && array.length() != 0) {
			// A refresh replaces the list; other requests append to it.
			if(httptask.requestType ==0){
				modelItemList.clear();
			}
			JSONObject obj = null;
			GrogShopItem item = null;
			for (int i = 0; i < array.length(); i++) {
				item = new GrogShopItem();
				obj = array.optJSONObject(i);

				// An entry that fails to parse, including a null entry, is logged and skipped
				// without stopping the loop.
				try {
					item.parseJson(obj);
					modelItemList.add(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		return false;
	}
	@Override
	public void destroy() {
		super.destroy();
		
	}
}
