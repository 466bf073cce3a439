/*
 * Holds an area's name, summary and hotel count, read from JSON by parseJson.
 */
package com.calterio.mfwapp.activity.grogshop.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaModel{
	
	//{"name":"马来西亚","summary":"","hotel_num":21}

	private String name;
	private String summary;
	private int hotel_num;
	
	/**
	 * Null input returns false and changes nothing; missing keys give empty strings or 0.
	 */
	public boolean parseJson(JSONObject jsonObj) throws JSONException{
		if(jsonObj != null){
			name = jsonObj.optString("name");
			summary = jsonObj.optString("summary");
			hotel_num = jsonObj.optInt("hotel_num");
			return true;
		}
		return false;
		
	}
	
	
	
}
