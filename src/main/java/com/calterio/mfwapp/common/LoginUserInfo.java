package com.calterio.mfwapp.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calterio.mfwapp.model.bookerinfo.UpdateBookerInfoModel;
import com.fo.export.foApplication;

/**
 * The logged-in user (MfwCommon.LOGIN_USER_INFO), kept in the SharedPreferences file
 * "mfw_login_user". A user is logged in when the uid is set and not "0" (the guest uid).
 */
public class LoginUserInfo {

	private static final String PREF_NAME = "mfw_login_user";

	public String mUid = "";
	public String mUname = "";
	public String mUlogo = "";
	public int mUGender;
	public String mAccessToken = "";
	public String mTokenSecret = "";

	public boolean isLogin() {
		// Both an empty uid and "0" mean no user is logged in.
		return !TextUtils.isEmpty(mUid) && !"0".equals(mUid);
	}

	/**
	 * Reads the stored user into this object and tells whether a user is logged in. Tokens
	 * refreshed in memory by the response envelope are kept; stored ones fill them only when empty.
	 */
	public boolean loadUserInfo() {
		SharedPreferences prefs = prefs();
		// Before the application exists there are no preferences. The fields stay unchanged and
		// the result comes from memory.
		if (prefs != null) {
			mUid = prefs.getString("uid", "");
			mUname = prefs.getString("uname", "");
			mUlogo = prefs.getString("ulogo", "");
			mUGender = prefs.getInt("gender", 0);
			// A token already in memory is kept; a stored token fills it only when it is empty.
			if (TextUtils.isEmpty(mAccessToken)) {
				mAccessToken = prefs.getString("token", "");
			}
			if (TextUtils.isEmpty(mTokenSecret)) {
				mTokenSecret = prefs.getString("token_secret", "");
			}
		}
		return isLogin();
	}

	/** Stores info and makes it this object's state. */
	public void saveLoginInfo(LoginUserInfo info) {
		if (info == null) {
			return;
		}
		// Passing this object skips the copy and only stores the current state.
		if (info != this) {
			mUid = info.mUid;
			mUname = info.mUname;
			mUlogo = info.mUlogo;
			mUGender = info.mUGender;
			mAccessToken = info.mAccessToken;
			mTokenSecret = info.mTokenSecret;
		}
		SharedPreferences prefs = prefs();
		if (prefs != null) {
			// commit writes synchronously on the calling thread. Keys are uid, uname, ulogo,
			// gender, token and token_secret.
			prefs.edit().putString("uid", mUid).putString("uname", mUname).putString("ulogo", mUlogo)
					.putInt("gender", mUGender).putString("token", mAccessToken)
					.putString("token_secret", mTokenSecret).commit();
		}
	}

	public void clearUserInfo() {
		mUid = "";
		mUname = "";
		mUlogo = "";
		mUGender = 0;
		mAccessToken = "";
		mTokenSecret = "";
		SharedPreferences prefs = prefs();
		if (prefs != null) {
			// This removes every key in "mfw_login_user", not only the ones listed above.
			prefs.edit().clear().commit();
		}
	}

	/** Takes the user the server returned with an updated booker (not stored until saveLoginInfo). */
	public void registerUserInfo(UpdateBookerInfoModel model) {
		if (model == null) {
			return;
		}
		// A uid of 0 becomes "0", which isLogin treats as not logged in.
		mUid = String.valueOf(model.uid);
		mUname = model.uname;
		mUlogo = model.logo;
		mUGender = model.gender;
		mAccessToken = model.token;
		// Nothing is written here. Persist the values with saveLoginInfo(this).
		mTokenSecret = model.secret;
	}

	private static SharedPreferences prefs() {
		Context context = foApplication.getInstance();
		return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}
}
