package com.calterio.mfwapp.fragment.search;

import org.json.JSONObject;

/**
 * One suggestion of the search box: a kind of page (type: mdd, hotel, food, scenic; "other" for
 * the users/travel-notes row the fragment adds) for a place (p_name), its name, how many entries it
 * has and the link that opens it.
 */
public class SearchModel {

	private String type;
	private String url;
	private String name;
	private String p_name;
	private String number;

	/**
	 * json must not be null. optString gives "" for a missing key, so no field is null after
	 * parsing; number stays text.
	 */
	public void parseJson(JSONObject json) {
		type = json.optString("type");
		url = json.optString("url");
		name = json.optString("name");
		p_name = json.optString("p_name");
		number = json.optString("number");
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
