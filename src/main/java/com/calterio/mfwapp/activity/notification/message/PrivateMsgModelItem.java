/*
 * Holds one message of a private thread, filled either by parseJson from a server list entry or
 * directly by the activity for an outgoing message. mStatus is never read from JSON, so parsed
 * messages keep 0 and show no progress indicator.
 */
package com.calterio.mfwapp.activity.notification.message;

import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.common.CommonUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateMsgModelItem extends ModelItem{
	
	public String mContent;
	public String mTime;
	public boolean mIsSelf;
	public int mStatus;
	
	public CommonUserInfo mUser;

	/**
	 * Returns true only when a "user" object is present. Without one, mUser stays null and the
	 * holder passes a null avatar URI.
	 */
	public boolean parseJson(JSONObject jsonObj) throws JSONException {
		boolean ret = false;
		
		mTime = jsonObj.optString("time");
		mContent = jsonObj.optString("content");
		
		// Only exactly 1 counts as sent by the current user; a missing key yields 0.
		int intSelf = jsonObj.optInt("is_from_myself");
		if(intSelf == 1)
			mIsSelf = true; // 自己发的
		else 
			mIsSelf = false;
			
		JSONObject userObj = jsonObj.optJSONObject("user");
		
		if(userObj != null)
		{
			mUser = new CommonUserInfo();
			mUser.parseJson(userObj);
			
			ret = true;
		}
		
		return ret;
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}

}
