package com.calterio.mfwapp.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.eventsdk.DataCache;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.common.MfwCommon;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's click events, with the keys and uid the app hands the event SDK at start. */
@RunWith(RobolectricTestRunner.class)
public class ClickEventControllerTest extends MfwAppTestBase {

    @Test
    public void bannerClickIsQueuedWithTheAppsKeysAndTheLoggedInUid() throws Exception {
        MfwCommon.LOGIN_USER_INFO.mUid = "1234";
        MfwCommon.LOGIN_USER_INFO.mUname = "walker";
        MfwCommon.LOGIN_USER_INFO.saveLoginInfo(MfwCommon.LOGIN_USER_INFO);
        DataCache.getInstance().clearCache();

        ClickTriggerModel trigger = new ClickTriggerModel("首页", "Banner", "", "", null);
        ClickEventController.sendGlobalBannerCLickEvent(MfwApp.getInstance(), trigger, 2, 5,
                "mfwapp://page/product/detail?id=88", "88");

        String[] lines = DataCache.getInstance().readAll().trim().split("\n");
        assertEquals(1, lines.length);
        JSONObject event = new JSONObject(lines[0]);
        assertEquals("global_ad_banner_click", event.getString("event_code"));
        assertEquals("1234", event.getString("uid"));
        assertEquals(MfwCommon.DEVICE_ID, event.getString("device_id"));
        JSONObject pub = event.getJSONObject("public");
        JSONObject priv = event.getJSONObject("private");
        assertEquals("2", pub.getString("index"));
        assertEquals("5", pub.getString("total"));
        assertEquals("88", priv.getString("id"));
        assertEquals("mfwapp://page/product/detail?id=88", priv.getString("url"));
        assertFalse(pub.has("url"));
        assertEquals("首页", pub.getString(ClickTriggerModel.PAGE_NAME_KEY));
    }
}
