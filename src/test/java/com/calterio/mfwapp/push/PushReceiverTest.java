/*
 * Checks that PushUtils.startWork leads, through MyPushMessageReceiver, to the channel and user
 * ids being posted to the stub server under the device id. The server's "push.tokens" state maps
 * each device id to the JSON it received, and the test compares that entry with the static ids in
 * MfwCommon.
 */
package com.calterio.mfwapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.IntentFilter;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.common.MfwCommon;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest extends MfwAppTestBase {

    /** The receiver the manifest declares, registered here too in case the manifest does not yet. */
    private static Application appWithReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        // One filter takes both the receive action and the message action, so a single receiver
        // instance gets both kinds of push broadcast.
        IntentFilter filter = new IntentFilter(PushMessageReceiver.ACTION_RECEIVE);
        filter.addAction(PushMessageReceiver.ACTION_MESSAGE);
        app.registerReceiver(new MyPushMessageReceiver(), filter);
        return app;
    }

    @Test
    public void startingPushBindsAndPostsTheIdsWithTheDeviceId() throws Exception {
        appWithReceiver();
        @SuppressWarnings("unchecked")
        final Map<String, JSONObject> tokens = (Map<String, JSONObject>) server.state.get("push.tokens");
        PushUtils.startWork();
        waitFor(() -> MfwCommon.DEVICE_ID != null && tokens.containsKey(MfwCommon.DEVICE_ID));
        JSONObject kept = tokens.get(MfwCommon.DEVICE_ID);
        // The stored channel_id and user_id must equal the static ids the app holds, and the
        // channel id must not be null.
        assertNotNull(MfwCommon.CHANNEL_ID);
        assertEquals(MfwCommon.CHANNEL_ID, kept.getString("channel_id"));
        assertEquals(MfwCommon.USER_ID, kept.getString("user_id"));
    }
}
