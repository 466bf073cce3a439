package com.calterio.uniloginsdk.request;

import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;

import org.json.JSONObject;

/**
 * Changes the signed-in user's profile (UniLogin.changeUserInfo); nothing in the app builds one
 * yet, so it carries only the common signed parameters. The answer is the updated account, which
 * UniLogin saves without touching the tokens. Signed with the user token.
 */
public class UniLoginUpdateUserInfoRequestModel extends UniLoginSDKBaseRequestModel {

	@Override
	protected String getCategoryName() {
		return "updateUserInfo";
	}

	@Override
	protected String getRequestUrl() {
		return "https://m.travel-portal.example/oauth/update_userinfo";
	}

	@Override
	protected String getMd5Key() {
		return null;
	}

	/**
	 * mItem is set only when the response has no error and carries a "data" object.
	 */
	@Override
	public void parseJson(String s, LoginSDKRequestTask requestTask) {
		// With no getParams override, only the common signed parameters are sent.
		JSONObject jsonObject = getJSONObjectData(s);
		if (!hasError() && jsonObject != null) {
			mItem = new UniLoginAccountModelItem();
			try {
				// A parse failure leaves mItem null, so there is no account to save.
				mItem.parseJson(jsonObject);
			} catch (Exception e) {
				mItem = null;
			}
		}
	}
}
