/*
 * Holds one home icon entry, with two numeric ids, two text fields and a URL, filled from a JSON
 * object by parse.
 */
package com.calterio.mfwapp.common.model;

import com.fo.export.util.DLog;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeIconModel {
	private int icon_id;
	private int style_id;
	private String top;
	private String bottom;
	private String url;
	
	public int getIcon_id() {
		return icon_id;
	}
	public void setIcon_id(int icon_id) {
		this.icon_id = icon_id;
	}
	public int getStyle_id() {
		return style_id;
	}
	public void setStyle_id(int style_id) {
		this.style_id = style_id;
	}
	public String getTop() {
		return top;
	}
	public void setTop(String top) {
		this.top = top;
	}
	public String getBottom() {
		return bottom;
	}
	public void setBottom(String bottom) {
		this.bottom = bottom;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * A null json leaves all fields unchanged. A missing or unconvertible key throws JSONException
	 * part way through, and fields assigned before that key keep their new values.
	 */
	public void parse(JSONObject json) throws JSONException {
		if (json != null) {
			icon_id = json.getInt("icon_id");
			style_id = json.getInt("style_id");
			top = json.getString("top");
			bottom = json.getString("bottom");
			url = json.getString("url");
		}
	}
	
	/**
	 * Only logs the fields at debug level under the tag "TAG"; nothing is modified.
	 */
	public void logout() {
		DLog.d("TAG", "icon_id: "+icon_id+", style_id: "+style_id+", top: "+top+", url: "+url+", btm: "+bottom);
	}
}
