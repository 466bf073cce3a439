package com.calterio.uniloginsdk.request;

import com.calterio.uniloginsdk.http.LoginSDKRequestTask;

/**
 * Asks whether the signed-in account is safe (UniLogin.checkAccountSafe). The answer is only the
 * envelope (status/info): the caller reads hasError() and getErrorMsg(), and no account is set, so
 * UniLogin does not treat it as a login. Signed with the user token.
 */
public class UniLoginUserRequestModel extends UniLoginSDKBaseRequestModel {

	@Override
	protected String getCategoryName() {
		return "user";
	}

	@Override
	protected String getRequestUrl() {
		return "https://m.travel-portal.example/oauth/account_safe";
	}

	@Override
	protected String getMd5Key() {
		return null;
	}

	@Override
	public void parseJson(String s, LoginSDKRequestTask requestTask) {
		// The returned data is ignored. The call is made for its effect on hasError() and
		// getErrorMsg().
		getJSONObjectData(s);
	}
}
