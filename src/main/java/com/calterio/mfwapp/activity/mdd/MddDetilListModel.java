/*
 * Builds the request for a destination's sub-list and pairs the reply's data array into two-entry
 * MddDetilModel rows. Call setMddSubId, and optionally setUrl, before the task is built. The list
 * is treated as a single page.
 */
package com.calterio.mfwapp.activity.mdd;

import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.common.model.BaseLVWListModel;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MddDetilListModel extends BaseLVWListModel {

	private long subId;

	public final String REQUEST_MDD_SUBTAG = "SUB_MDD_TAG";

	private String url = "http://m.travel-guide.example/mfwapp2/destination/destination_list";

	public void setMddSubId(long mddSubId) {
		subId = mddSubId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void buildLVWRequestTask(HttpDataTask task) {
		task.httpMethod = 0;
		task.requestUrl = url;
		task.params = new HashMap<>();
		// subId stays 0 if setMddSubId was never called.
		task.params.put("p_mdd_id", subId + "");
		task.identify = REQUEST_MDD_SUBTAG;
		CommonAuth.auth(task);
	}

	// 只有一页，无下一页
	@Override
	public boolean canLVWRequestNextPage() {
		return false;
	}

	@Override
	public boolean parseRequestTask(HttpDataTask task, JSONObject data) {
		boolean res = false;
		JSONArray modelsJson = data.optJSONArray("data");
		if (modelsJson != null && modelsJson.length() != 0) {
			// Only a requestType of 0 replaces the existing rows; any other type appends to them.
			if (task.requestType == 0) {
				modelItemList.clear();
			}
			// 每两个目的地合成一行
			for (int i = 0; i < modelsJson.length(); i++) {
				JSONObject json1 = modelsJson.optJSONObject(i);
				JSONObject json2;
				MddDetilModel model = null;
				try {
					// Past the end of the array optJSONObject returns null, so json2.optString
					// throws and the catch builds a left-only row; five entries give the rows
					// (0,1), (2,3) and (4 alone).
					json2 = modelsJson.optJSONObject(i + 1);

					model = new MddDetilModel(json1.optString("pic"),
							json1.optString("name"), json1.optInt("id"),
							json2.optString("pic"), json2.optString("name"),
							json2.optInt("id"));
				} catch (Exception e) {
					model = new MddDetilModel(json1.optString("pic"),
							json1.optString("name"), json1.optInt("id"), null,
							null, 0);
				}
				modelItemList.add(model);
				// Together with the loop's own i++, this moves two entries per pass.
				++i;
			}
			res = true;
		}
		return res;
	}
}
