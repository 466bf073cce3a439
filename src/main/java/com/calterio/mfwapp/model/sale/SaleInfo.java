/*
 * Sale state read from a JSONObject through parse, then read back through getters and setters.
 * parse sets each field only when its key is present, so absent keys keep whatever values earlier
 * calls or setters left.
 */
package com.calterio.mfwapp.model.sale;

import org.json.JSONObject;

public class SaleInfo {
	/**
	 * The time fields hold the raw second counts from the wait-seconds keys, not timestamps.
	 */
	private boolean mIsFav;
	private long mStartTime;
	private long mExpireTime;
	private long mSnapTime;
	private int type;
	private String url;
	public boolean ismIsFav() {
		return mIsFav;
	}
	public void setmIsFav(boolean mIsFav) {
		this.mIsFav = mIsFav;
	}
	public long getmStartTime() {
		return mStartTime;
	}
	public void setmStartTime(long mStartTime) {
		this.mStartTime = mStartTime;
	}
	public long getmExpireTime() {
		return mExpireTime;
	}
	public void setmExpireTime(long mExpireTime) {
		this.mExpireTime = mExpireTime;
	}
	public long getmSnapTime() {
		return mSnapTime;
	}
	public void setmSnapTime(long mSnapTime) {
		this.mSnapTime = mSnapTime;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Calling parse again merges: for example, a second object with only "type" changes type and
	 * leaves the rest.
	 */
	public void parse(JSONObject json) {
		if (null == json) {
			return;
		}
		
		if(json.has("is_fav")) {
			// Only 1 counts as favourite; 0, 2 or a non-numeric value give false.
			mIsFav = (1 == json.optInt("is_fav"));
		}
		
		if(json.has("online_wait_seconds")) {
			// optLong returns 0 when the value can't be read as a number.
			mStartTime = json.optLong("online_wait_seconds");
		}
		
		if(json.has("offline_wait_seconds")) {
			mExpireTime = json.optLong("offline_wait_seconds");
		}
		
		if(json.has("snap_wait_seconds")) {
			mSnapTime = json.optLong("snap_wait_seconds");
		}
		
		if(json.has("type")) {
			type = json.optInt("type");
		}
		
		if(json.has("url")) {
			url = json.optString("url");
		}
	}	
}
