// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the sharing SDK can't be had). Only the
// members the app calls (HomeActivity, SettingFragment). Nothing is posted anywhere here, so the
// SDK has nothing to set up or release: both calls do nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context, String appKey) {
    }

    public static void stopSDK(Context context) {
    }
}
