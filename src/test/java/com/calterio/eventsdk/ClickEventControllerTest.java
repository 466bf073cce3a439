/*
 * Checks, under Robolectric, that ClickEventController.sendEvent writes one JSON line to DataCache
 * for an event with a trigger and none for the same event without one. Keys tells the SDK, through
 * annotated constants, which keys are public, so the test can check how values are split between
 * the "public" and "private" objects and how a chain of two triggers shows up in the event.
 */
package com.calterio.eventsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickEventControllerTest {

    /** The app's side of the SDK: declares which keys are public. */
    public static class Keys implements EventsBaseInterface {
        /**
         * isPublic = true puts city under "public"; price, marked false, is expected under
         * "private".
         */
        @EventFieldsAnnotation(isPublic = true)
        public static final String city = "city";
        @EventFieldsAnnotation(isPublic = false)
        public static final String price = "price";

        public void sycCookies(String baseUrl, String webCookie, String appCookie) {
        }

        /**
         * The uid the event must carry.
         */
        public String getUid() {
            return "42";
        }

        /**
         * Points the SDK at the class whose annotated constants declare the keys.
         */
        public Class getKeyDeclareClass() {
            return Keys.class;
        }
    }

    @Test
    public void eventWithTriggerIsQueuedOnceWithItsKeysAndChain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EventSDK.init(context, new Keys(), "device-1");
        // The cache is cleared after init, so only lines written by the two calls below are
        // counted.
        DataCache.getInstance().clearCache();

        ClickTriggerModel home = new ClickTriggerModel("home", "banner", "", "", null);
        // list has home as its previous trigger, a chain of two that the asserts expect as level 1
        // and path "home_list".
        ClickTriggerModel list = new ClickTriggerModel("list", "row", "", "", home);
        ArrayList<EventItemModel> items = new ArrayList<EventItemModel>();
        items.add(new EventItemModel("city", "Chengdu"));
        items.add(new EventItemModel("price", "99"));
        // A key that Keys does not declare; it is expected under "private".
        items.add(new EventItemModel("unknown", "x"));

        ClickEventController.sendEvent(context, "pay", items, list);
        // The same event with a null trigger; the single-line assert expects it to be dropped.
        ClickEventController.sendEvent(context, "pay", items, null);

        // The cache holds one JSON object per line; trim removes the surrounding newlines before
        // the split.
        String[] lines = DataCache.getInstance().readAll().trim().split("\n");
        assertEquals(1, lines.length);
        JSONObject event = new JSONObject(lines[0]);
        assertEquals("pay", event.getString("event_code"));
        assertEquals("42", event.getString("uid"));
        JSONObject pub = event.getJSONObject("public");
        JSONObject priv = event.getJSONObject("private");
        assertEquals("Chengdu", pub.getString("city"));
        assertEquals("99", priv.getString("price"));
        assertEquals("x", priv.getString("unknown"));
        assertFalse(pub.has("price"));
        assertEquals("list", pub.getString(ClickTriggerModel.PAGE_NAME_KEY));
        assertEquals("row", pub.getString(ClickTriggerModel.TRIGGER_POINT_KEY));
        // The path joins the page names from the oldest trigger to the newest with "_".
        assertEquals("home_list", pub.getString(ClickTriggerModel.PATH_INFO_KEY));
        assertEquals(1, priv.getInt(ClickTriggerModel.LEVEL_KEY));
        // The previous trigger is nested whole under the private pre-info key.
        assertEquals("home", priv.getJSONObject(ClickTriggerModel.PRE_INFO_KEY)
                .getString(ClickTriggerModel.PAGE_NAME_KEY));
    }
}
