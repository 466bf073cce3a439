// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager, which can't be had.
// Only the members the app calls (PushUtils). There is no push server here: startWork and
// resumeWork turn the service on for this process, stopWork and unbind turn it off. startWork
// binds at once: it sends the app's own receiver (a PushMessageReceiver declared in the manifest)
// the ACTION_RECEIVE/method_bind broadcast with the ids this stand-in makes for the device (an app
// id, a user id and a channel id drawn once at random and kept in the SharedPreferences file
// PREFS), which the base turns into onBind. Without an api key the bind fails with
// ERROR_NO_API_KEY and no ids. No message arrives by itself: a test or a run sends
// PushMessageReceiver.ACTION_MESSAGE to deliver one.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.UUID;

public class PushManager {

    public static final String PREFS = "baidu_push_standin";
    /** The error code this stand-in gives a bind without an api key. */
    public static final int ERROR_NO_API_KEY = 30602;

    private static volatile boolean sEnabled;

    /** loginType 0 is the API-key login the app uses. */
    public static void startWork(Context context, int loginType, String apiKey) {
        sEnabled = true;
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, PushMessageReceiver.METHOD_BIND);
        intent.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
        if (TextUtils.isEmpty(apiKey)) {
            intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, ERROR_NO_API_KEY);
        } else {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            intent.putExtra(PushMessageReceiver.EXTRA_ERROR_CODE, 0);
            intent.putExtra(PushMessageReceiver.EXTRA_APP_ID, id(prefs, "app_id", 7));
            intent.putExtra(PushMessageReceiver.EXTRA_USER_ID, id(prefs, "user_id", 18));
            intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, id(prefs, "channel_id", 19));
        }
        context.sendBroadcast(intent);
    }

    /** A decimal id of the given length, made once per device and kept. */
    private static synchronized String id(SharedPreferences prefs, String key, int digits) {
        String id = prefs.getString(key, null);
        if (id == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            sb.append(1 + random.nextInt(9));
            while (sb.length() < digits) {
                sb.append(random.nextInt(10));
            }
            id = sb.toString();
            prefs.edit().putString(key, id).commit();
        }
        return id;
    }

    public static void stopWork(Context context) {
        sEnabled = false;
    }

    public static void resumeWork(Context context) {
        sEnabled = true;
    }

    public static void unbind(Context context) {
        sEnabled = false;
    }

    public static boolean isPushEnabled(Context context) {
        return sEnabled;
    }
}
