/*
 * Builds a third-party login request. The constructors capture the provider type, app key,
 * provider token, uid, action and the optional avatar, nickname and union id, and the setters add
 * email, password and captcha. getParams turns these into a signed parameter map, and parseJson
 * turns a successful reply into an account item. The TYPE_ constants are the origin values and the
 * ACTION_ constants are the t values sent to the server.
 */
package com.calterio.uniloginsdk.request;

import android.text.TextUtils;

import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.model.UniLoginAccountModelItem;

import java.util.HashMap;

import org.json.JSONObject;

public class UniLoginBy3rdRequestModel extends UniLoginSDKBaseRequestModel {
	public static final String TYPE_SINA = "wb";
	public static final String TYPE_QQ = "qz";
	public static final String TYPE_RENREN = "Rren";
	public static final String TYPE_WEIXIN = "weixin";

	public static final String ACTION_CHECK = "vCheck";

	public static final String ACTION_BANG = "vBang";

	public static final String ACTION_SEND_PIN = "vCheckMailSend";
	public static final String ACTION_CHECK_MAIL = "vBangCheckMail";

	private String mAppKey, mToken, mType, mUid, mHeader, nickname,unionId;
	private String mAction;
	private long expiresIn;

	private String mEmail;

	private String password, captcha;

	/**
	 * The shorter constructors pass null for the optional fields, and getParams leaves out any
	 * field that is null or empty.
	 */
	public UniLoginBy3rdRequestModel(String type, String appKey, String token,
			String uid, String action, long expiresIn) {
		this(type, appKey, token, uid, action, null, null, expiresIn);
	}

	public UniLoginBy3rdRequestModel(String type, String appKey, String token,
			String uid, String action, String header, String nickname,
			long expiresIn) {
		this(type, appKey, token, uid, action, header, nickname, expiresIn, null);
	}

	public UniLoginBy3rdRequestModel(String type, String appKey, String token,
			String uid, String action, String header, String nickname,
			long expiresIn, String unionId) {
		super();
		this.mAppKey = appKey;
		this.mToken = token;
		this.mType = type;
		this.mUid = uid;
		this.mAction = action;
		this.mHeader = header;
		this.nickname = nickname;
		this.expiresIn = expiresIn;
		this.unionId = unionId;

	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String mEmail) {
		this.mEmail = mEmail;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeader() {
		return mHeader;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public String getType() {
		return mType;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public String getToken() {
		return mToken;
	}

	public String getUid() {
		return mUid;
	}

	public String getUnionId() {
		return unionId;
	}

	@Override
	protected String getCategoryName() {
		// This name is neither register nor login, so the base signer uses the stored OAuth token
		// and secret, falling back to the guest ones.
		return "3rdlogin";
	}

	@Override
	protected String getRequestUrl() {
		return "https://m.travel-portal.example/login/connect.php";
	}

	@Override
	protected String getMd5Key() {
		return null;
	}

	@Override
	public void parseJson(String s, LoginSDKRequestTask requestTask) {
		JSONObject jsonObject = getJSONObjectData(s);
		// getJSONObjectData returns the data object and sets the error flag from the top-level
		// status. An item is created whenever that flag is false, even if data was absent, and
		// parse exceptions are swallowed, so mItem can be partly filled.
		if (hasError() == false) {
			mItem = new UniLoginAccountModelItem();
			try {
				mItem.parseJson(jsonObject);
			} catch (Exception e) {

			}
		}

	}

	@Override
	public HashMap<String, String> getParams(String key){
		// Starts from the base class's device map and adds the request fields; the key argument is
		// not used.
		HashMap<String, String> object = super.getJsonObject();
		try {
			if (!TextUtils.isEmpty(mAppKey))
				object.put("appkey", mAppKey);
			// expires_in is always sent, in seconds: 7200000 becomes "7200", and integer division
			// drops any remainder below one second.
			object.put("expires_in", expiresIn / 1000 + "");
			// t is added even when null, and the signer then encodes a null value as an empty
			// string.
			object.put("t", mAction);
			if (!TextUtils.isEmpty(mToken))
				object.put("token", mToken);
			if (!TextUtils.isEmpty(mType))
				object.put("origin", mType);
			if (!TextUtils.isEmpty(mUid))
				object.put("appuid", mUid);
			if (!TextUtils.isEmpty(mHeader))
				object.put("logo", mHeader);
			if (!TextUtils.isEmpty(nickname))
				object.put("name", nickname);
			if (!TextUtils.isEmpty(mEmail)) {
				object.put("email", mEmail);
			}
			if (!TextUtils.isEmpty(password))
				object.put("pass", password);
			if (!TextUtils.isEmpty(captcha))
				object.put("captcha", captcha);
			if (!TextUtils.isEmpty(unionId))
				object.put("uniqid", unionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Adds the OAuth fields and signature to this same map and returns it.
		return getParams(object);
	}

	public String getAction() {
		return mAction;
	}

}
