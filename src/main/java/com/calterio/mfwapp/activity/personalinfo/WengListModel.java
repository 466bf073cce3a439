/*
 * Pages through one user's weng posts for a list wrapper. buildLVWRequestTask sends the user id
 * and the next_start cursor, then passes the task to CommonAuth.auth. parseRequestTask reads the
 * "data" object of each response, keeps its has_more and next_start for the next call, and appends
 * a WengListModelItem per list entry. canLVWRequestNextPage reports the stored has_more result.
 * parseJson reads the same fields from an unwrapped object but appends WengModel items.
 */
package com.calterio.mfwapp.activity.personalinfo;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.BaseLVWListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WengListModel extends BaseLVWListModel {

	private String userId;// 发起用户
	public static final String REQUEST_WENG_TAG = "HOME_WENG_TAG";
	private int page;
	/**
	 * Starts true so the first page can be requested. A has_more of 0, or a response without
	 * "data", turns it false.
	 */
	public boolean isNextPage = true;
	private String next_start;
	private static final int PAGE_SIZE = 5;

	public WengListModel(String userId) {
		super();
		this.userId = userId;

	}

	public void parseJson(JSONObject jsonObj) {
		if (jsonObj != null) {
			page++;
			if (jsonObj.has("has_more")) {
				this.isNextPage = jsonObj.optInt("has_more") != 0;
			}
			if (jsonObj.has("next_start")) {
				next_start = jsonObj.optString("next_start");
			}
			if (jsonObj.has("list")) {
				try {
					// The list is re-read from its string form. A malformed entry stops the loop
					// but keeps the items already added.
					JSONArray arrays = new JSONArray(jsonObj.optString("list"));
					final int SIZE = arrays.length();
					for (int i = 0; i < SIZE; i++) {
						JSONObject object = arrays.getJSONObject(i);
						WengModel wm = new WengModel();
						wm.parseJson(object);
						modelItemList.add(wm);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean parseRequestTask(HttpDataTask httpTask, JSONObject jsonData) {
		final JSONObject responseObject = jsonData.optJSONObject("data");
		if (responseObject == null) {
			this.isNextPage = false;
		} else if (responseObject != null) { // 获取数据成功, 分页
			try {
				page++;
				// An absent has_more keeps the previous value. For example, has_more 0 sets false
				// and the wrapper stops asking for pages.
				if (responseObject.has("has_more")) {
					isNextPage = responseObject.optInt("has_more") != 0;
				}
				if (responseObject.has("next_start")) {
					next_start = responseObject.optString("next_start");
				}
				if (responseObject.has("list")) {
					JSONArray dataArray = responseObject.optJSONArray("list");
					if (dataArray != null) {
						final int count = dataArray.length();
						for (int i = 0; i < count; i++) {
							JSONObject object = dataArray.getJSONObject(i);
							WengListModelItem wm = new WengListModelItem();
							wm.parseJson(object);
							modelItemList.add(wm);
						}
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Every path returns false, whatever was parsed.
		return false;
	}

	@Override
	public void buildLVWRequestTask(HttpDataTask httpTask) {
		httpTask.requestUrl = "https://m.mafengwo.cn/mfwapp2/home/ww";
		httpTask.httpMethod = 0;
		httpTask.params = new HashMap<String, String>();
		httpTask.params.put("user_id", userId);
		// next_start is the cursor from the latest parsed response; before the first response it
		// is still null.
		httpTask.params.put("next_start", next_start);
		httpTask.identify = REQUEST_WENG_TAG;
		CommonAuth.auth(httpTask);
	}

	@Override
	public boolean canLVWRequestNextPage() {
		return isNextPage;
	}

	public static class WengListModelItem extends ModelItem {
		public int month;
		public int year;
		public int mdd_id;
		public String mdd_name;
		public List<List<WengPicModel>> list = new ArrayList<List<WengPicModel>>();

		@Override
		public boolean parseJson(JSONObject jsonData) throws JSONException {
			if (jsonData != null) {
				if (jsonData.has("month")) {
					month = jsonData.optInt("month");
				}
				if (jsonData.has("year")) {
					year = jsonData.optInt("year");
				}
				if (jsonData.has("mdd_id")) {
					mdd_id = jsonData.optInt("mdd_id");
				}

				if (jsonData.has("mdd_name")) {
					mdd_name = jsonData.optString("mdd_name");
				}
				if (jsonData.has("data")) {

					try {
						// data is an array of arrays, and each inner array becomes one row of
						// pictures, so [[a,b,c],[d]] gives two rows of three and one. A
						// JSONException drops the row being built and all later ones, while
						// finished rows stay.
						JSONArray arrays = new JSONArray(jsonData.optString("data"));
						final int SIZE = arrays.length();
						for (int i = 0; i < SIZE; i++) {
							JSONArray ay = arrays.getJSONArray(i);
							int wengPicSize = ay.length();
							List<WengPicModel> piclList = new ArrayList<WengPicModel>();
							for (int j = 0; j < wengPicSize; j++) {
								WengPicModel wp = new WengPicModel();
								JSONObject object = ay.getJSONObject(j);
								if (object != null) {
									wp.parseJson(object);
								}
								piclList.add(wp);
							}
							list.add(piclList);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
			return false;
		}
	}
}
