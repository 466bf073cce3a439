/*
 * Logs a user in, opens the About screen from a menu trigger and clicks two of its entries,
 * checking what reaches the test server's event list. The first click is sent at once. The second
 * is made while the server address points nowhere, so it is expected to wait in DataCache until
 * the address is restored and EventSDK.initBaseInfo is called.
 */
package com.calterio.mfwapp.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.eventsdk.DataCache;
import com.calterio.eventsdk.EventSDK;
import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.setting.AboutActivity;
import com.calterio.mfwapp.common.MfwCommon;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A screen's click event reaches the collector, with the app's keys and uid; unsent, it waits. */
@RunWith(RobolectricTestRunner.class)
public class ClickEventControllerTest extends MfwAppTestBase {

    /**
     * Returns, in arrival order, the events in the server's shared state whose event_code equals
     * code, iterating a copy of that list.
     */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> collected(String code) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : new ArrayList<>((List<JSONObject>) server.state.get("events"))) {
            if (code.equals(event.optString("event_code"))) found.add(event);
        }
        return found;
    }

    @Test
    public void clickIsSentOrQueuedUntilTheCollectorTakesIt() throws Exception {
        MfwCommon.LOGIN_USER_INFO.mUid = "1234";
        MfwCommon.LOGIN_USER_INFO.mUname = "walker";
        MfwCommon.LOGIN_USER_INFO.saveLoginInfo(MfwCommon.LOGIN_USER_INFO);
        // Empties the event cache so that hasCache below reflects only this test's events.
        DataCache.getInstance().clearCache();
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity.launch(app, new ClickTriggerModel("更多", "更多", "", "", null));
        // Builds the About screen from the intent that launch recorded, so the trigger model
        // passed to launch becomes the page-name info checked after the first click.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        about.findViewById(R.id.fanyi_layout).performClick();
        waitFor(() -> collected("click_app").size() == 1);
        JSONObject event = collected("click_app").get(0);
        assertEquals("1234", event.getString("uid"));
        assertEquals(MfwCommon.DEVICE_ID, event.getString("device_id"));
        assertEquals("旅行翻译官", event.getJSONObject("public").getString("name"));
        assertEquals("更多", event.getJSONObject("private").getJSONObject(ClickTriggerModel.PRE_INFO_KEY)
                .getString(ClickTriggerModel.PAGE_NAME_KEY));

        // Port 1 on the loopback address has nothing listening, so sending the next event fails.
        System.setProperty("mfwapp.server", "http://127.0.0.1:1");   // nothing listens there
        about.findViewById(R.id.travelguide_layout).performClick();
        waitFor(() -> DataCache.getInstance().hasCache());
        assertTrue(DataCache.getInstance().readAll().contains("旅游攻略"));

        System.setProperty("mfwapp.server", server.url());
        EventSDK.initBaseInfo();
        waitFor(() -> !DataCache.getInstance().hasCache());
        // Index 1, because the first click's event already sits at index 0.
        assertEquals("旅游攻略", collected("click_app").get(1).getJSONObject("public").getString("name"));
    }
}
