/*
 * Receives push-service callbacks. A successful bind saves the push config and, when a user id
 * exists, uploads the channel id, user id and device id to the server. Each pass-through message
 * is parsed as JSON into a PushModle and shown as a notification that opens HomeActivity with the
 * model and a click trigger attached. The trigger is created in onBind, or on the first message if
 * onBind has not run on this instance. Tag and request callbacks are left empty.
 */
package com.calterio.mfwapp.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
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

public class PushMessageReceiver extends FrontiaPushMessageReceiver implements
		DataObserver.DataRequestObserver {

	/** TAG to Log */
	public static final String TAG = "PushMessageReceiver";

	public static final String PUSH_NOTIFICATION_INDEX = "push_notification_index";
	public static final String PUSH_SETTING_UPDATE = "push_setting_update";

	private ClickTriggerModel trigger;

	private Random random = new Random();

	// 唯一标识
	private static final String HTTP_TYPE_TOKEN = "http_token";

	/**
	 * 绑定请求的结果通过onBind返回。绑定成功时保存推送配置，
	 * 并把channel id和user id上传到应用server。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		if (foConst.DEBUG)
			DLog.e(TAG, responseString);
		if (errorCode == 0) {// 绑定成功
			PushUtils.SavePushConfig(appid, channelId, userId);
			if (!TextUtils.isEmpty(userId)) {
				requestUpdateToken(userId, channelId);
			}
		}
		// Built even when binding fails; both page-name arguments come from getPageName().
		trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "",
				null);
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
		if (context != null && !TextUtils.isEmpty(message)) {
			dealPushMessage(context, message, customContentString);
		}
	}

	@Override
	public void onUnbind(Context context, int arg1, String arg2) {
	}

	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {

	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
	}

	/**
	 * messageString is the JSON body, while message carries the custom content string and is shown
	 * only as the notification's content info.
	 */
	private void dealPushMessage(Context context, String messageString,
			String message) {
		if (foConst.DEBUG) {
			DLog.e(TAG, "--dealPushMessage begin message=" + messageString);
		}
		JSONObject json = null;
		try {
			json = new JSONObject(messageString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (json == null) {
			return;
		}

		PushModle m = new PushModle();

		// u and i are copied only when present; a missing title becomes an empty string and a
		// missing j becomes type 0.
		if (json.has("u")) {
			m.url = json.optString("u");
		}

		if (json.has("i")) {
			m.id = json.optString("i");
		}

		m.title = json.optString("title");

		m.type = json.optInt("j");

		// Recreated here because onBind may not have run on this receiver instance.
		if(trigger == null){
			trigger = new ClickTriggerModel(getPageName(), getPageName(), "", "",
					null);
		}

		Intent notificationIntent = new Intent(context, HomeActivity.class);
		notificationIntent.putExtra("push_message", m);
		notificationIntent.putExtra("click_trigger_model", trigger);

		if (context != null) {
			ClickEventController.sendMfwPush(context, trigger, "", m.title,
					messageString);

			// A random request code keeps each message's PendingIntent distinct, so
			// FLAG_UPDATE_CURRENT does not replace the extras of an earlier notification's intent.
			PendingIntent intent = PendingIntent.getActivity(context,
					random.nextInt(), notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("旅行商城").setContentText(m.title)
					.setAutoCancel(true)
					.setWhen(System.currentTimeMillis())
					.setContentInfo(message);

			mBuilder.setContentIntent(intent);

			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// The title is the tag and the id is the current time cast to int, which keeps its low
			// 32 bits, so each message normally gets its own notification.
			mNotificationManager.notify(m.title,
					(int) System.currentTimeMillis(), mBuilder.build());

		} else {
			DLog.e("Push", "--mContext is null");
		}
	}

	/**
	 * Sends the bind ids to the server. The task is tagged HTTP_TYPE_TOKEN and registered with the
	 * observer by index before the request is sent.
	 */
	private void requestUpdateToken(String userid, String channelid) {
		HttpDataTask mTask = new HttpDataTask();
		mTask.requestUrl = "https://m.travel-shop.example/app2/assist/update_token";
		mTask.httpMethod = 1;
		mTask.identify = HTTP_TYPE_TOKEN;
		mTask.canceler = this;
		mTask.params = new HashMap<String, String>();
		mTask.params.put("channel_id", channelid);
		mTask.params.put("user_id", userid);
		mTask.params.put("device_id", MfwCommon.DEVICE_ID);

		CommonAuth.auth(mTask);

		DataObserver.getInstance().addRequestObserver(PushMessageReceiver.this,
				mTask.index);

		// 请求网络
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(mTask);
	}

	// 网络请求回调
	@Override
	public void onRequestAdded(DataTask _task) {

	}

	@Override
	public void onRequestStart(DataTask _task) {

	}

	@Override
	public void onRequestSuccess(DataTask _task) {

		HttpDataTask mTask = (HttpDataTask) _task;
	}

	public String getPageName() {
		return "推送";
	}

	@Override
	public void onRequestFailed(DataTask _task) {
	}

	@Override
	public void onRequestCanceled(DataTask _task) {

	}

}
