/*
 * Requests a session cookie endpoint, choosing the login or logout path from the flag given at
 * construction. The request is sent as GET (method code 0) and signed like the other requests, and
 * the reply body is ignored.
 */
package com.calterio.uniloginsdk.request;

import com.calterio.uniloginsdk.http.LoginSDKRequestTask;

public class UniLoginCookieRequestModel extends UniLoginSDKBaseRequestModel{
	private boolean login;
	
	public UniLoginCookieRequestModel(boolean login) {
		this.login = login;
	}
	@Override
	protected String getCategoryName() {
		return "requestCookie";
	}

	@Override
	protected String getRequestUrl() {
		return login?"https://m.travel-portal.example/public/session.php/login":"https://m.travel-portal.example/public/session.php/logout";
	}

	@Override
	protected String getMd5Key() {
		return null;
	}

	@Override
	protected int getHttpMethod() {
		return 0;
	}

	@Override
	public void parseJson(String s, LoginSDKRequestTask requestTask) {
	}

}
