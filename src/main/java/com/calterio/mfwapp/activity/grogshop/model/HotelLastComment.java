/*
 * Stores a comment count with the id, name, avatar and text of the latest post, all read from one
 * JSON object by parseJson. Getters and setters expose the fields, but the user name has only a
 * getter, so parseJson is its only writer.
 */
package com.calterio.mfwapp.activity.grogshop.model;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelLastComment {

	private int amount;

	private String last_post_user_id;
	private String last_post_user_name;
	private String last_post_user_avatar;
	private String last_post_content;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getLast_post_user_id() {
		return last_post_user_id;
	}

	public void setLast_post_user_id(String last_post_user_id) {
		this.last_post_user_id = last_post_user_id;
	}

	public String getLast_post_user_avatar() {
		return last_post_user_avatar;
	}

	public void setLast_post_user_avatar(String last_post_user_avatar) {
		this.last_post_user_avatar = last_post_user_avatar;
	}

	public String getLast_post_content() {
		return last_post_content;
	}

	public void setLast_post_content(String last_post_content) {
		this.last_post_content = last_post_content;
	}

	public String getLast_post_user_name() {
		return last_post_user_name;
	}

	/**
	 * On null it returns false and keeps prior values; otherwise every field is overwritten, with
	 * absent keys giving empty strings and an absent amount giving 0.
	 */
	public boolean parseJson(JSONObject jsonObj) throws JSONException {
		if (jsonObj != null) {
			amount = jsonObj.optInt("amount");
			last_post_user_id = jsonObj.optString("last_post_user_id");
			last_post_user_name = jsonObj.optString("last_post_user_name");
			last_post_user_avatar = jsonObj
					.optString("last_post_user_avatar");
			last_post_content = jsonObj.optString("last_post_content");
			return true;
		}

		return false;
	}

}
