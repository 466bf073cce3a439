package com.calterio.uniloginsdk.request;

import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registers a new account (name, email, password) and, on success, answers with the signed-in
 * account. Category "register": signed with the guest token.
 */
public class UniLoginRegRequestModel extends UniLoginSDKBaseRequestModel {

	private String mName;
	private String mEmail;
	private String mPassword;

	public UniLoginRegRequestModel(String name, String email, String password) {
		this.mName = name;
		this.mEmail = email;
		this.mPassword = password;
	}

	@Override
	protected String getCategoryName() {
		return "register";
	}

	@Override
	protected String getRequestUrl() {
		return "https://m.travel-portal.example/oauth/register";
	}

	@Override
	protected String getMd5Key() {
		return null;
	}

	@Override
	public HashMap<String, String> getParams(String key) {
		// Starts from the common parameters of the base class, then adds the form fields.
		HashMap<String, String> object = super.getJsonObject();
		// Null fields are sent as empty strings, so every key is always present.
		object.put("name", mName == null ? "" : mName);
		object.put("email", mEmail == null ? "" : mEmail);
		// Only the password goes through encryptPassword; name and email are sent as given.
		object.put("pass", mPassword == null ? "" : encryptPassword(mPassword));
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
