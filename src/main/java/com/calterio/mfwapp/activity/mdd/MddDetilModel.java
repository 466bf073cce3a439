/*
 * Holds up to three destination entries for one list row, each with a picture, a name and an id,
 * set either through a constructor or from JSON objects. The list model uses the two-entry
 * constructor. The third slot is set only by the nine-argument constructor or by the three-object
 * parseJson.
 */
package com.calterio.mfwapp.activity.mdd;

import com.fo.export.model.ModelItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MddDetilModel extends ModelItem {
	public String pic, name;
	public String pic2, name2;
	public String pic3, name3;
	public int mddId, mddId2 ,mddId3;

	public MddDetilModel() {
	}

	public MddDetilModel(String pic, String name, int mddid, String pic2,
			String name2, int mddid2) {
		this.pic = pic;
		this.name = name;
		this.mddId = mddid;
		this.pic2 = pic2;
		this.name2 = name2;
		this.mddId2 = mddid2;
	}

	public MddDetilModel(String pic, String name, int mddid, String pic2,
			String name2, int mddid2, String pic3, String name3, int mddid3) {
		this.pic = pic;
		this.name = name;
		this.mddId = mddid;
		this.pic2 = pic2;
		this.name2 = name2;
		this.mddId2 = mddid2;
		this.pic3 = pic3;
		this.name3 = name3;
		this.mddId3 = mddid3;
	}

	public boolean parseJson(JSONObject data) throws JSONException {
		pic = data.optString("pic");
		name = data.optString("name");
		mddId = data.optInt("id");
		return true;
	}

	public boolean parseJson(JSONObject data, JSONObject data1, JSONObject data2)
			throws JSONException {
		// optString gives an empty string and optInt gives 0 for a missing key; a null data1 or
		// data2 leaves that slot's earlier values in place.
		pic = data.optString("pic");
		name = data.optString("name");
		mddId = data.optInt("id");
		if (data1 != null) {
			pic2 = data1.optString("pic");
			name2 = data1.optString("name");
			mddId2 = data1.optInt("id");
		}
		if (data2 != null) {
			pic3 = data2.optString("pic");
			name3 = data2.optString("name");
			mddId3 = data2.optInt("id");
		}
		return true;
	}

}
