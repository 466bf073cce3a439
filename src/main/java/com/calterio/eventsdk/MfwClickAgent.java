package com.calterio.eventsdk;

import android.content.Context;

import com.calterio.eventsdk.utils.NetWorkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records events and page views as JSON lines: sent at once in real-time mode with a network,
 * else kept in the DataCache resend queue.
 */
public class MfwClickAgent {

	/**
	 * One value shared by all activities: set on each onResume and read by the next onPause.
	 */
	private static long resumeTime;

	public static void setEvent(Context context, EventModel model) {
		JSONObject json = model.toJson();
		try {
			// Missing values are written as JSON null, so every event carries each of these keys.
			json.put("uid", EventSDK.getUid() == null ? JSONObject.NULL : EventSDK.getUid());
			json.put("device_id", Common._OpenUuid == null ? JSONObject.NULL : Common._OpenUuid);
			json.put("launch_guid", Common._LaunchGuid == null ? JSONObject.NULL : Common._LaunchGuid);
			json.put("time", System.currentTimeMillis());
		} catch (JSONException e) {
		}
		// An event is queued rather than sent when real-time mode is off or the network type is 0.
		if (Common._RealTimeSendMode && NetWorkUtil.getNetWorkType() != 0) {
			EventSDK.send(json.toString(), false);
		} else {
			DataCache.getInstance().write(json.toString());
		}
	}

	public static void onResume(Context context) {
		resumeTime = System.currentTimeMillis();
	}

	/** A page view of the activity, with the time since its resume. */
	public static void onPause(Context context, ClickTriggerModel preTriggerModel) {
		// A context that is not a BaseEventActivity gives a null page name, stored as JSON null.
		String pageName = context instanceof BaseEventActivity ? ((BaseEventActivity) context).getPageName() : null;
		// Milliseconds since the last onResume. If no onResume has run, resumeTime is 0 and the
		// duration is the whole clock value.
		setPageEvent(context, pageName, System.currentTimeMillis() - resumeTime, preTriggerModel);
	}

	/** The fragment measures its own time from here to onPageEnd. */
	public static void onPageStart(Context context) {
	}

	public static void onPageEnd(BaseEventFragment fragment, long duration, ClickTriggerModel preTriggerModel) {
		setPageEvent(fragment.getActivity(), fragment.getPageName(), duration, preTriggerModel);
	}

	private static void setPageEvent(Context context, String pageName, long duration, ClickTriggerModel pre) {
		EventModel model = new EventModel("page");
		model.addPublicParams(ClickTriggerModel.PAGE_NAME_KEY, pageName);
		model.addPrivateParams("duration", duration);
		if (pre != null) {
			ClickEventController.sendEvent(context, model, pre);
		} else {
			setEvent(context, model);
		}
	}
}
