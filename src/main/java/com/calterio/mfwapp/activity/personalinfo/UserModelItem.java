/*
 * Holds one user's profile as parsed from a JSON object: id, name, avatar, level, counts of notes,
 * weng posts, fans and follows, follow state, coin balance and a registration flag. parseJson
 * fills all of them at once through two helpers that turn a missing key into an empty string or 0.
 * A sparse response therefore yields defaults rather than an exception.
 */
package com.calterio.mfwapp.activity.personalinfo;

import com.fo.export.model.ModelItem;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModelItem extends ModelItem {
	private String user_id;
	private String user_name;
	private String user_avatar;
	private int user_level;
	// 游记数
	private int travel_notes_num;
	// 嗡嗡数
	private int weng_num;
	// 粉丝数
	private int fans_num;
	// 关注数
	private int follow_num;
	/**
	 * 是否已经被关注过 本人：-1 ,未关注：0 , 已关注：1
	 */
	private int is_followed;
	private int money;
	private boolean isRegister;

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getUser_avatar() {
		return user_avatar;
	}

	public int getUser_level() {
		return user_level;
	}

	public int getTravel_notes_num() {
		return travel_notes_num;
	}

	public int getWeng_num() {
		return weng_num;
	}

	public int getFans_num() {
		return fans_num;
	}

	public int getFollow_num() {
		return follow_num;
	}

	public int getIs_followed() {
		return is_followed;
	}

	public void setIs_followed(int is_followed) {
		this.is_followed = is_followed;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public boolean isRegister() {
		return isRegister;
	}

	public void setRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}

	@Override
	public boolean parseJson(JSONObject jsonData) throws JSONException {
		if (jsonData != null) {
			this.user_id = parseString(jsonData, "user_id");
			this.user_name = parseString(jsonData, "user_name");
			this.user_avatar = parseString(jsonData, "user_avatar");
			this.user_level = parseInt(jsonData, "user_level");
			this.travel_notes_num = parseInt(jsonData, "travel_notes_num");
			this.weng_num = parseInt(jsonData, "weng_num");
			this.fans_num = parseInt(jsonData, "fans_num");
			this.follow_num = parseInt(jsonData, "follow_num");
			// 是否已经被关注过 本人：-1 ,未关注：0 , 已关注：1
			this.is_followed = parseInt(jsonData, "is_followed");
			// The "coin" key feeds money, so the field name and the response key differ here.
			this.money = parseInt(jsonData, "coin");
			// isRegister is true when daka_available is 0 or missing, since a missing key parses
			// as 0. Any other number gives false.
			this.isRegister = parseInt(jsonData, "daka_available") == 0 ? true : false;
		}
		// Returns true even for a null object, which leaves every field as it was.
		return true;
	}

	private String parseString(JSONObject jsonObject, String key) {
		return jsonObject.has(key) ? jsonObject.optString(key) : "";
	}

	private int parseInt(JSONObject jsonObject, String key) {
		return jsonObject.has(key) ? jsonObject.optInt(key) : 0;
	}

}
