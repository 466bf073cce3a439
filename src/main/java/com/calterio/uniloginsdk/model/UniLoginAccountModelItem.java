/*
 * Holds a signed-in account parsed from a login reply. parseJson reads a baseinfo object for
 * identity, the OAuth token pair and profile fields, and an extinfo object for the mdd, total,
 * used, bang and background values. The getters expose those values afterwards. The Gender enum
 * pairs integer codes with display labels, but getGender returns the raw parsed integer rather
 * than an enum.
 */
package com.calterio.uniloginsdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UniLoginAccountModelItem extends UniLoginSDKJsonModelItem {

	public enum Gender {
		MALE(1, "男"), FEMALE(0, "女"), UNKNOWN(2, "未知");
		public int code;
		public String name;

		private Gender(int code, String name) {
			this.code = code;
			this.name = name;
		}
	}

	private String mUid, mUname, mHeader, mToken, mTokenSecret, mLevel, mddId,
			mddName, total, used;

	private int bang = 0;

	private String city;

	private String introduce;

	private String backgroundImage;

	private int gender;

	public UniLoginAccountModelItem() {
		super();
	}

	@Override
	public boolean parseJson(JSONObject jsonObject) throws JSONException {
		super.parseJson(jsonObject);
		// Returns false only for a null object. A missing baseinfo or extinfo still returns true
		// and leaves those fields at their previous values, which for a fresh item are null and
		// bang 0.
		if (jsonObject == null)
			return false;
		JSONObject baseInfo = jsonObject.optJSONObject("baseinfo");
		if (baseInfo != null) {
			// optString yields an empty string when a key is absent, so parsed fields are empty
			// rather than null.
			mUid = baseInfo.optString("uid");
			mUname = baseInfo.optString("uname");
			mHeader = baseInfo.optString("ulogo");
			mLevel = baseInfo.optString("urank");
			mToken = baseInfo.optString("oauth_token");
			mTokenSecret = baseInfo.optString("oauth_token_secret");
			city = baseInfo.optString("ucity");
			introduce = baseInfo.optString("uintro");
			// optInt gives 0 for a missing or non-numeric ugender, and 0 is also the code of
			// FEMALE.
			gender = baseInfo.optInt("ugender");
		}
		JSONObject extInfo = jsonObject.optJSONObject("extinfo");
		if (extInfo != null) {
			mddId = extInfo.optString("mddid");
			mddName = extInfo.optString("mddname");
			total = extInfo.optString("total");
			used = extInfo.optString("used");
			bang = extInfo.optInt("bang");
			backgroundImage = extInfo.optString("m_bg_img");
		}
		return true;
	}

	public String getUid() {
		return mUid;
	}

	public String getUname() {
		return mUname;
	}

	public String getLevel() {
		return mLevel;
	}

	public String getHeader() {
		return mHeader;
	}

	public String getToken() {
		return mToken;
	}

	public String getTokenSecret() {
		return mTokenSecret;
	}

	public String getMddId() {
		return mddId;
	}

	public void setMddId(String mddId) {
		this.mddId = mddId;
	}

	public String getMddName() {
		return mddName;
	}

	public void setMddName(String mddName) {
		this.mddName = mddName;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}

	public boolean isBang() {
		// Only the exact value 1 counts as bang; a 0 from a missing key, or any other number,
		// gives false.
		return bang == 1 ? true : false;
	}

	public int getGender() {
		return gender;
	}

	public String getCity() {
		return city;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}
}
