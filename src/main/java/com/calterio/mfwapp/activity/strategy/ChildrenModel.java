/*
 * Fills one guide group from JSON: its name and one StrategyModel per child object. Missing keys
 * become empty strings. A later call on the same instance replaces the earlier children instead of
 * adding to them.
 */
package com.calterio.mfwapp.activity.strategy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A guide group: its name and its destinations, parsed from {name, children[{id, name, thumbnail,
 * desc}]}.
 */
public class ChildrenModel {
	private String name;
	private List<StrategyModel> sList = new ArrayList<StrategyModel>();

	public boolean parseJson(JSONObject json) throws JSONException {
		if (json == null) {
			// A null object leaves the earlier name and children as they were.
			return false;
		}
		name = json.optString("name");
		sList.clear();
		JSONArray children = json.optJSONArray("children");
		if (children != null) {
			for (int i = 0; i < children.length(); i++) {
				JSONObject child = children.optJSONObject(i);
				// Entries that are not objects are skipped, so getChildrenSize can be smaller than
				// children.length().
				if (child != null) {
					StrategyModel sm = new StrategyModel();
					sm.setId(child.optString("id"));
					sm.setName(child.optString("name"));
					sm.thumbnail = child.optString("thumbnail");
					sm.desc = child.optString("desc");
					sList.add(sm);
				}
			}
		}
		return true;
	}

	public String getName() {
		return name;
	}

	public List<StrategyModel> getsList() {
		return sList;
	}

	public int getChildrenSize() {
		return sList.size();
	}
}
