// Stand-in for the Baidu push SDK's com.baidu.android.pushservice.PushSettings, which can't be had.
// Only the member the app calls (HomeActivity). The SDK's debug logging has nothing to log here,
// so the switch does nothing.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

    public static void enableDebugMode(Context context, boolean debugEnabled) {
    }
}
