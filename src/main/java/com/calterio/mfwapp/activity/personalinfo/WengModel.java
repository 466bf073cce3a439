/*
 * Holds one month-and-destination group of weng pictures, read through getters. parseJson sets
 * month, year, destination id and name only for keys that are present. It turns "data", an array
 * of picture arrays, into a list of rows with one WengPicModel per entry. It returns true whatever
 * it finds, including for a null object.
 */
package com.calterio.mfwapp.activity.personalinfo;

import com.fo.export.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WengModel extends ModelItem {
	private int month;
	private int year;
	private int mdd_id;
	private String mdd_name;
	private List<List<WengPicModel>> list = new ArrayList<List<WengPicModel>>();

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public int getMdd_id() {
		return mdd_id;
	}

	public String getMdd_name() {
		return mdd_name;
	}

	public List<List<WengPicModel>> getList() {
		return list;
	}

	public boolean parseJson(JSONObject jsonData) {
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
					JSONArray arrays = new JSONArray(jsonData.optString("data"));
					final int SIZE = arrays.length();
					for (int i = 0; i < SIZE; i++) {
						JSONArray ay = arrays.getJSONArray(i);
						int wengPicSize = ay.length();
						List<WengPicModel> piclList = new ArrayList<WengPicModel>();
						for (int j = 0; j < wengPicSize; j++) {
							WengPicModel wp = new WengPicModel();
							// getJSONObject throws for a non-object entry; the catch below then
							// drops that row and all later ones, keeping the earlier rows.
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
		return true;
	}
}
