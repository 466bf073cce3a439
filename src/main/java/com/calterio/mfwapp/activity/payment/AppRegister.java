/*
 * Registers the app with the WeChat SDK under WxPayConstants.APP_ID each time this receiver gets a
 * broadcast, whatever the intent holds, and logs that in debug builds.
 */
package com.calterio.mfwapp.activity.payment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver  
{  
   public final static String TAG = "AppRegister";
 
	@Override
	public void onReceive(Context context, Intent intent) {
		
		IWXAPI api = WXAPIFactory.createWXAPI(context, WxPayConstants.APP_ID, true);
	    
	    // 将该app注册到微信
		api.registerApp(WxPayConstants.APP_ID);
		
		if(foConst.DEBUG){
			DLog.e(TAG, "--wxapp register ok");
		}
	}  
}
