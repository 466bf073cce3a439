package com.calterio.uniloginsdk.request;

import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Email/password login (OAuth xAuth). Empty email and password ask for the guest token, which
 * comes back as an account with uid "0". Category "login": signed without a token.
 */
public class UniLoginRequestModel extends UniLoginSDKBaseRequestModel {

	private String mEmail;
	private String mPassword;

	public UniLoginRequestModel(String email, String password) {
		this.mEmail = email;
		this.mPassword = password;
	}

	@Override
	protected String getCategoryName() {
		return "login";
	}

	@Override
	protected String getRequestUrl() {
		return "https://m.travel-portal.example/oauth/access_token";
	}

	@Override
	protected String getMd5Key() {
		return null;
	}

	@Override
	public HashMap<String, String> getParams(String key) {
		HashMap<String, String> object = super.getJsonObject();
		// Empty username and password form the guest-token request, so nulls are sent as empty
		// strings rather than left out.
		object.put("x_auth_username", mEmail == null ? "" : mEmail);
		// An empty password still goes through encryptPassword; only null skips it.
		object.put("x_auth_password", mPassword == null ? "" : encryptPassword(mPassword));
		return getParams(object);
	}

	/**
	 * mItem is set only when the response has no error and carries a "data" object.
	 */
	@Override
	public void parseJson(String s, LoginSDKRequestTask requestTask) {
		JSONObject jsonObject = getJSONObjectData(s);
		if (!hasError() && jsonObject != null) {
			mItem = new UniLoginAccountModelItem();
			try {
				// On a parse error the partial item is dropped, so mItem is either fully parsed or
				// null.
				mItem.parseJson(jsonObject);
			} catch (Exception e) {
				mItem = null;
			}
		}
	}
}
