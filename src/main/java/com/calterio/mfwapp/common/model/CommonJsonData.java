/*
 * Runs the checks that server responses share before page-specific parsing. processCommonData
 * decodes the bytes and hands them to processCommon. processCommon caches the raw text and copies
 * auth tokens into the global login user. A need_login flag then triggers a login broadcast and a
 * null result; otherwise unread counts and alert items are broadcast and the parsed object is
 * returned.
 */
package com.calterio.mfwapp.common.model;

import com.calterio.mfwapp.Global;
import com.calterio.mfwapp.utility.ConfigUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonJsonData {

	public static final String HOME_AUTH = "home_auth";
	
	public static JSONObject processCommonData(byte[] data) {
	    JSONObject obj = null;
		if (data != null) {
			// Decodes with the platform default charset.
			String jsonString = new String(data);
			obj = processCommon(jsonString);
		}
		return obj;
	}

	public static JSONObject processCommon(String content) {
        JSONObject obj = null;
		// The raw text is cached before parsing, so even content that fails to parse is stored.
		ConfigUtility.putString(HOME_AUTH, content);
		try {
			obj = new JSONObject(content);
            JSONObject authObj = obj.optJSONObject("auth");
            if (authObj != null) {
                // optString gives an empty string for a missing key, so an auth object without
                // token overwrites any earlier value.
                Global.LOGIN_USER_INFO.mAccessToken = authObj.optString("token");
                Global.LOGIN_USER_INFO.mTokenSecret = authObj.optString("token_secret");
            }
            // A missing or non-numeric need_login reads as 0, which takes the normal path.
            boolean isNeedLogin = (obj.optInt("need_login") == 1);
            if (isNeedLogin) {
                Global.sendNeedLoginBroadcast();
                // Returning null makes callers such as BaseLVWListModel skip their own parsing.
                obj = null;
            } else {
                processMsg(obj);
                processNotice(obj);
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return obj;
	}

	private static void processMsg(JSONObject obj) {
		// Missing counts default to 0, so the broadcast is sent even when no count keys are
		// present.
		int sysNum = obj.optInt("unread_sys_notice_num");
		int privateNum = obj.optInt("unread_private_message_num");
		int trivalNum = obj.optInt("unread_travel_note_num");
		int wengNum = obj.optInt("unread_weng_num");
		
		// The argument order is sys, travel, private, weng, which is not the order the counts are
		// read in.
		Global.sendMessageCountBroadcast(sysNum, trivalNum, privateNum, wengNum);
	}

	private static void processNotice(JSONObject jsonObject) {
		ArrayList<HomeConfigModel> list = new ArrayList<HomeConfigModel>();
		if (jsonObject != null && jsonObject.has("alerts")) {
			try {
				JSONArray array = jsonObject.getJSONArray("alerts");
				if (array != null) {
					int len = array.length();
					// An absent or empty alerts array sends no broadcast at all.
					if (len > 0) {
						list.clear();
						for (int i = 0; i < len; ++i) {
							HomeConfigModel model = new HomeConfigModel();
							JSONObject json = array.getJSONObject(i);
							// Absent keys leave the model defaults: 0 for the ids and null for the
							// strings.
							if (json.has("icon_id")) {
								model.setIcon_id(json.optInt("icon_id"));
							}
							if (json.has("style_id")) {
								model.setStyle_id(json.optInt("style_id"));
							}
							if (json.has("content")) {
								model.setContent(json.optString("content"));
							}
							if (json.has("url")) {
								model.setUrl(json.optString("url"));
							}
							if (json.has("mdd_name")) {
								model.setMdd(json.optString("mdd_name"));
							}
							list.add(model);
						}
						
						Global.sendMessgeHomeConfigBroadcast(list);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
