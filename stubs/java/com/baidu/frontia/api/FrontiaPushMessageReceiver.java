// Stand-in for the Baidu Frontia SDK's com.baidu.frontia.api.FrontiaPushMessageReceiver, which
// can't be had. The older receiver base (push.PushMessageReceiver extends it): the same broadcasts
// and callbacks as the push stand-in's com.baidu.android.pushservice.PushMessageReceiver, which it
// reuses, without onNotificationArrived (the Frontia base had none; it does nothing here).
package com.baidu.frontia.api;

import android.content.Context;

public abstract class FrontiaPushMessageReceiver
        extends com.baidu.android.pushservice.PushMessageReceiver {

    @Override
    public void onNotificationArrived(Context context, String title, String description,
            String customContentString) {
    }
}
