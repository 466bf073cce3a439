/*
 * Builds the HTTP request for either the keyword list or the keyword search, chosen by the tag
 * given to the constructor, and turns the JSON "data" array into rows appended to modelItemList.
 * List replies are flattened: each category becomes a type 0 header followed by type 1 rows for
 * its "child" entries, so data holding one category with two children yields three rows. Search
 * replies give one type 1 row per entry. Paging is turned off, so each list comes from one
 * response.
 */
package com.calterio.mfwapp.activity.grogshop.selectkey;

import android.util.Log;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.model.BaseLVWListModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GropshopKeyListModel extends BaseLVWListModel {

	public static final String mRequestListUrl = "hotel/keyword_list";

	public static final String mRequestSearchUrl = "hotel/keyword_suggest";

	public static final String LISTTAG = "suggest_list";

	public static final String SEARCHTAG = "search_key";

	/**
	 * Static, so one value is shared by every instance; it is sent as the search "size" parameter.
	 */
	public static int size = 20;

	private String mCityId;

	private String mKeyWrod;

	private String mRequestTag;
	
	private String mLat ;
	
	private String mLng ;

	public GropshopKeyListModel(String tag,String cityId,String lat,String lng) {
		super();
		// A null city becomes an empty string so the params map never holds null for city_id.
		if (cityId == null) {
			mCityId = "";
		} else {
			mCityId = cityId;
		}

		mRequestTag = tag;
		mLat = lat;
		mLng = lng;
	}

	public void setKeyWord(String keyWord) {
		mKeyWrod = keyWord;
	}

	@Override
	public void buildLVWRequestTask(HttpDataTask task) {
		// Any tag other than the two constants leaves the URL and params unset.
		if (mRequestTag.equals(LISTTAG)) {
			task.identify = LISTTAG;
			task.requestUrl = "https://m.travelsite.example/api2/" + mRequestListUrl;
			task.params = new HashMap<String, String>();
			task.params.put("city_id", mCityId);
			task.params.put("lat", mLat);
			task.params.put("lng", mLng);
		} else if (mRequestTag.equals(SEARCHTAG)) {
			task.identify = SEARCHTAG;
			task.requestUrl = "https://m.travelsite.example/api2/"
					+ mRequestSearchUrl;
			task.params = new HashMap<String, String>();
			task.params.put("city_id", mCityId);
			task.params.put("keyword", mKeyWrod);
			task.params.put("size", String.valueOf(size));
			task.params.put("lat", mLat);
			task.params.put("lng", mLng);
		}
		Log.v("TAG", "url+++" + task.requestUrl);
		// Auth runs last so it sees the final URL and parameters.
		task.canceler = this;
		CommonAuth.auth(task);
	}

	@Override
	public boolean canLVWRequestNextPage() {
		return false;
	}

	@Override
	public boolean parseRequestTask(HttpDataTask task, JSONObject jsonObj) {
		// Returns false when "data" is missing or empty, or the identify tag is unknown; otherwise
		// true.
		boolean isLoacl = false;
		JSONArray objArray = jsonObj.optJSONArray("data");
		if (objArray == null || objArray.length() == 0) {
			return isLoacl;
		}
		isLoacl = true;

		if (task.identify.equals(LISTTAG)) {
			for (int i = 0; i < objArray.length(); i++) {
				// Errors are caught per category: if child j fails, the header and earlier
				// children stay added, later children of that category are skipped, and the next
				// category is still read.
				try {
					JSONObject obj = objArray.getJSONObject(i);

					if (obj != null) {
						GropshopListItem item = new GropshopListItem();
						item.mName = obj.optString("category");
						item.mType = 0;
						modelItemList.add(item);

						JSONArray array = obj.optJSONArray("child");
						if (array != null && array.length() > 0) {
							for (int j = 0; j < array.length(); j++) {
								GropshopListItem item2 = new GropshopListItem();
								item2.parseJson(1, array.getJSONObject(j));
								modelItemList.add(item2);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (task.identify.equals(SEARCHTAG)) {
			for (int i = 0; i < objArray.length(); i++) {
				// optJSONObject gives null for a non-object entry; parseJson then throws, and the
				// catch skips just that entry.
				JSONObject obj = objArray.optJSONObject(i);
				GropshopListItem item = new GropshopListItem();
				try {
					item.parseJson(1, obj);
					modelItemList.add(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			isLoacl = false;
		}

		return isLoacl;
	}

	@Override
	public void destroy() {
		super.destroy();
	}

}
