// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushManager, which can't be had.
// Only the members the app calls (PushUtils). There is no push server here: startWork and
// resumeWork turn the service on for this process, stopWork and unbind turn it off; nothing is
// bound and no message arrives by itself.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private static volatile boolean sEnabled;

    /** loginType 0 is the API-key login the app uses. */
    public static void startWork(Context context, int loginType, String apiKey) {
        sEnabled = true;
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
