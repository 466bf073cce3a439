/*
 * Handles callbacks from the Baidu push service. When binding succeeds, it stores the app, channel
 * and user ids and reports the token to the shop server. When a pass-through message arrives, it
 * parses the JSON into a PushModle and posts a notification whose tap opens HomeActivity with that
 * model and a click-trigger model as extras. A ClickTriggerModel held in the instance tags both
 * the analytics event and the intent. The click, arrival, tag and unbind callbacks only log in
 * debug builds or do nothing.
 */
package com.calterio.mfwapp.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.HomeActivity;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.common.authorize.CommonAuth;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver implements DataObserver.DataRequestObserver {
	public static final String TAG = "MyPushMessageReceiver";
	private static final String HTTP_TYPE_TOKEN="http_token";
	public static final String PUSH_NOTIFICATION_INDEX="push_notification_index";
	public static final String PUSH_SETTING_UPDATE = "push_setting_update";
	private ClickTriggerModel trigger;
	private Random random = new Random();

	/**
	 * The error code decides everything here: only code 0 saves the ids and reports the token. The
	 * trigger is reset on every bind, whatever the code.
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		if (foConst.DEBUG)
			DLog.d(TAG, "绑定成功--"+responseString);
		if (errorCode == 0) {
			PushUtils.SavePushConfig(appid, channelId, userId);
			// The server needs a user id, so an empty one skips the token upload even though the
			// config was already saved.
			if (!TextUtils.isEmpty(userId)) {
				requestUpdateToken(userId,channelId);
			}
		}
		// Both the page name and the source name come from getPageName, so every trigger this
		// receiver builds carries the same label.
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "", null);
	}

	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		if (foConst.DEBUG)
			DLog.d(TAG, "收到消息--"+message);
		// A null context or an empty message is dropped before any parsing, so no notification is
		// shown for it.
		if(context==null || TextUtils.isEmpty(message))
		{
			return;
		}
		dealPushMessage(context, message,customContentString);
		
	}

	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		if (foConst.DEBUG)
			DLog.d(TAG, "通知被点击--"+title);
	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		if (foConst.DEBUG)
			DLog.d(TAG, "通知抵达--"+title);
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> successTags, List<String> failTags, String requestId) {
	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		if (foConst.DEBUG)
			DLog.d(TAG, "解绑成功--"+requestId);
	}

	/**
	 * Unparseable JSON leaves jsonObject null, so the message is silently ignored after the stack
	 * trace. The keys read are "u" for url, "i" for id, "title" for title and "j" for type.
	 */
	private void dealPushMessage(Context context, String message,
			String customContentString) {
		if (foConst.DEBUG) {
			DLog.e("MyPushMessageReceiver", "--dealPushMessage begin message="
					+ message);
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(message);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (jsonObject != null) {
			PushModle pushModle = new PushModle();
			// Url and id are assigned only when their keys are present, so absent keys leave those
			// fields null instead of the empty string that optString would return.
			if(jsonObject.has("u"))
			{
				pushModle.url = jsonObject.optString("u");
			}
			if(jsonObject.has("i"))
			{
				pushModle.id = jsonObject.optString("i");
			}
			pushModle.title = jsonObject.optString("title");
			// A missing or non-numeric "j" gives type 0, because optInt falls back to 0.
			pushModle.type = jsonObject.optInt("j");
			// The trigger is created lazily here in case onBind never ran on this receiver
			// instance.
			if (trigger == null) {
				trigger = new ClickTriggerModel(getPageName(),
						getPageName(), "", "", null);
			}
			Intent intent = new Intent(context, HomeActivity.class);
			intent.putExtra("push_message", pushModle);
			intent.putExtra("click_trigger_model", trigger);
				if (context != null) {
					ClickEventController.sendMfwPush(context, trigger, "",
							pushModle.title, message);
					// A random request code makes each notification's PendingIntent distinct in
					// most cases. With FLAG_UPDATE_CURRENT, a repeated code would overwrite the
					// extras of an earlier pending notification.
					PendingIntent pIntent = PendingIntent.getActivity(
							context,
							random.nextInt(),
							intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle("旅行商城")
							.setContentText(pushModle.title)
							.setAutoCancel(true)
							.setWhen(System.currentTimeMillis())
							.setContentInfo(
									customContentString);
					mBuilder.setContentIntent(pIntent);
					NotificationManager mNotificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// Title plus the truncated millisecond clock form the tag/id pair. Two
					// messages with the same title arriving in different milliseconds therefore
					// show as separate notifications, not as a replacement.
					mNotificationManager.notify(pushModle.title,
							(int) System.currentTimeMillis(),
							mBuilder.build());
				} else {
					DLog.e("Push", "--mContext is null");
				}
		}
	}


	
	/**
	 * Builds a POST-style task carrying the channel, user and device ids and signs it through
	 * CommonAuth. The observer is registered under the task's index before the request is
	 * submitted, so no callback for this task is missed.
	 */
	private void requestUpdateToken(String userid,String channelid)
	{
		HttpDataTask httpTask = new HttpDataTask();
		HashMap<String, String> params = new HashMap<String, String>();
		httpTask.requestUrl = "http://m.shop.example/mfwapp2/assist/update_token";
		httpTask.httpMethod = 1;
		httpTask.identify=HTTP_TYPE_TOKEN;
		httpTask.canceler=this;
		params.put("channel_id", channelid);
		params.put("user_id", userid);
		params.put("device_id", MfwCommon.DEVICE_ID);		
		httpTask.params=params;
		CommonAuth.auth(httpTask);
		DataObserver.getInstance().addRequestObserver(this, httpTask.index);
		MfwApp.getApp().Project_HttpProvider.request(httpTask);
	}
	@Override
	public void onRequestAdded(DataTask dataTask) {
		
	}

	@Override
	public void onRequestStart(DataTask dataTask) {
		
	}

	@Override
	public void onRequestSuccess(final DataTask dataTask) {
		
	}

	@Override
	public void onRequestFailed(DataTask dataTask) {
		
	}

	@Override
	public void onRequestCanceled(DataTask dataTask) {
		
	}
	

	/**
	 * Constant label used as both the page and source name of this receiver's click triggers.
	 */
	public String getPageName() {
		String pageName = "推送";
		return pageName;
	}
}
