package com.calterio.eventsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calterio.eventsdk.http.EventSDKDataRequestEngine;
import com.calterio.eventsdk.http.EventSDKDataRequestTask;
import com.calterio.eventsdk.http.EventSDKHttpRequestTaskEventSDK;
import com.calterio.eventsdk.utils.NetWorkUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

/**
 * Entry of the event SDK: keeps the app's context, its key declarations and the device id, and
 * sends events to the collector; what can't be sent waits in the DataCache resend queue.
 */
public class EventSDK {

	/** The collector, on the app's API host: a form POST of "events", one JSON line each. */
	public static final String COLLECT_URL = "http://m.travelapp.example/mfwapp2/eventsdk/collect";

	private static EventsBaseInterface baseInterface;

	public static void init(Context context, EventsBaseInterface eventsBaseInterface, String deviceId) {
		// The application context, so that keeping it in a static field holds no activity.
		Common._Context = context.getApplicationContext();
		Common._OpenUuid = deviceId;
		baseInterface = eventsBaseInterface;
		DataCache.initPath(Common._Context);
	}

	public static void debugEnable(boolean enable) {
		Common.DEBUG = enable;
	}

	/** Once per process, from the first activity: the launch id, the network watch and the resend. */
	public static void initBaseInfo() {
		// A new launch id on each call. Every event records it as launch_guid until destroy clears
		// it.
		Common._LaunchGuid = UUID.randomUUID().toString();
		if (Common._Context != null) {
			NetWorkUtil.init(Common._Context);
		}
		// Queued lines are resent with queued=true, so on success they leave the queue instead of
		// being written into it again.
		if (DataCache.getInstance().hasCache()) {
			send(DataCache.getInstance().readAll(), true);
		}
	}

	/**
	 * Posts event lines to the collector. Queued lines leave the queue once the collector has taken
	 * them; a new line that isn't taken goes into the queue.
	 */
	static void send(final String lines, final boolean queued) {
		EventSDKHttpRequestTaskEventSDK task = new EventSDKHttpRequestTaskEventSDK();
		task.setUrl(COLLECT_URL);
		task.setHttpMethod(EventSDKHttpRequestTaskEventSDK.HTTP_POST);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("events", lines.trim());
		task.setParams(params);
		// The reply is handled on the main thread.
		EventSDKDataRequestEngine.getInstance().requestData(task, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Messages other than success and failure are ignored.
				if (msg.what != EventSDKDataRequestEngine.REQUEST_SUCCESS && msg.what != EventSDKDataRequestEngine.REQUEST_FAILURE) {
					return;
				}
				// Taken only when the request succeeded and the body is JSON with status 1. Any
				// other reply counts as not taken.
				boolean taken = msg.what == EventSDKDataRequestEngine.REQUEST_SUCCESS && isTaken((EventSDKDataRequestTask) msg.obj);
				if (taken && queued) {
					synchronized (DataCache.getInstance()) {
						// lines queued while these were sent stay in the queue
						String left = DataCache.getInstance().readAll().substring(lines.length()).trim();
						// Example: the queue read "A\nB" when sent and reads "A\nB\nC" now, so
						// left is "C" and only "C" stays queued.
						DataCache.getInstance().clearCache();
						if (left.length() > 0) {
							DataCache.getInstance().write(left);
						}
					}
				} else if (!taken && !queued) {
					// A live line that wasn't taken is queued for the next resend. A resend that
					// fails leaves the queue as it was.
					DataCache.getInstance().write(lines);
				}
			}
		});
	}

	private static boolean isTaken(EventSDKDataRequestTask task) {
		try {
			// The body is decoded as UTF-8. Bad JSON or an exception gives false, and a missing
			// status gives 0, which is also false.
			return new JSONObject(new String(task.getResponse(), "UTF-8")).optInt("status") == 1;
		} catch (Exception e) {
			return false;
		}
	}

	public static void destroy() {
		// A set launch id means initBaseInfo has run. Since the id is cleared below, a second
		// destroy does nothing.
		if (Common._Context != null && Common._LaunchGuid != null) {
			try {
				// The IllegalArgumentException that Android throws for a receiver that is not
				// registered is ignored.
				NetWorkUtil.unregisterReceiver(Common._Context);
			} catch (IllegalArgumentException e) {
			}
		}
		Common._LaunchGuid = null;
	}

	static Class getKeyDeclareClass() {
		// Null before init. EventItemModel.isPublic then answers false for every key.
		return baseInterface == null ? null : baseInterface.getKeyDeclareClass();
	}

	static String getUid() {
		// Null before init or when the app gives no uid. setEvent then writes uid as JSON null.
		return baseInterface == null ? null : baseInterface.getUid();
	}
}
