/*
 * Data holder for one list entry with id, title, image, reply and view counts, author data and two
 * integer flags, filled either through the full constructor or from a JSONObject.
 */
package com.calterio.mfwapp.model;

import org.json.JSONObject;

public class MddDetailItemModel {
	public int id;
	public String title;
	public String image;
	public int reply_num;
	public int pv;

	public int author_uid;
	public String author_avatar;
	public int is_treasure;
	public int is_essential;

	public MddDetailItemModel() {
		super();
	}

	public MddDetailItemModel(int id, String title, String image,
			int reply_num, int pv, int author_uid, String author_avatar,
			int is_treasure, int is_essential) {
		super();
		this.id = id;
		this.title = title;
		this.image = image;
		this.reply_num = reply_num;
		this.pv = pv;
		this.author_uid = author_uid;
		this.author_avatar = author_avatar;
		this.is_treasure = is_treasure;
		this.is_essential = is_essential;
	}

	/**
	 * Reads every field with the JSONObject opt getters, so missing keys give 0 or empty text
	 * instead of throwing; false is returned only when an exception escapes, such as a null jObj,
	 * which leaves all fields unchanged.
	 */
	public boolean parseHttpData(JSONObject jObj) {
		boolean result = false;
		try {
			id = jObj.optInt("id");
			author_avatar = jObj.optString("author_avatar");
			title = jObj.optString("title");
			is_treasure = jObj.optInt("is_treasure");
			image = jObj.optString("image");
			pv = jObj.optInt("pv");
			is_essential = jObj.optInt("is_essential");
			reply_num = jObj.optInt("reply_num");
			author_uid = jObj.optInt("author_uid");
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
