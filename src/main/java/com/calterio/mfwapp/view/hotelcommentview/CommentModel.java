package com.calterio.mfwapp.view.hotelcommentview;

import com.fo.export.model.ModelItem;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentModel  extends ModelItem {
	public String id;
	public String content;
	public String praise_num;	 
	public CommentUserModel user;
	public boolean has_praised;

	/**
	 * Returns false only for a null object; missing fields become empty strings.
	 */
	public boolean parseJson(JSONObject json) throws JSONException {
		if(json != null){
			id = json.optString("id", "");
			content = json.optString("content", "");
			praise_num = json.optString("praise_num", "");
			// Any has_praised value other than 1, including absent, counts as not praised.
			has_praised = (1 == json.optInt("has_praised")); 
			
			// The user object is read back as text and parsed again; an absent user yields an
			// empty string, which is read as an empty object.
			String str = json.optString("user", "");
	        user = new CommentUserModel();
	        JSONObject json1;
	        if(str != null){
	        	json1 = new JSONObject(str.length() > 0 ? str : "{}");
	        	user.user_avatar = json1.optString("user_avatar", "");
	        	user.user_id = json1.optString("user_id", "");
	        	user.user_name = json1.optString("user_name", "");
	        	user.user_level = json1.optString("user_level", "");
	        }
			return true;
		}else{
			return false;
		}
		
	}

}
