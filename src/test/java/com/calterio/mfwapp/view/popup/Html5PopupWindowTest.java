package com.calterio.mfwapp.view.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.HomeActivity;
import com.calterio.mfwapp.protocol.H5WebProtocol;
import com.calterio.mfwapp.view.xlistview.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Catalog;

/** The home page's popup: shown for a popup_url it has not shown before, once; closing it lets it go. */
@RunWith(RobolectricTestRunner.class)
public class Html5PopupWindowTest extends MfwAppTestBase {

    /** Pulls the home list to refresh, as a pull does, and waits for the answer (and the popup's delay). */
    private static void refresh(XListView list) throws Exception {
        list.startRefresh();
        long end = System.currentTimeMillis() + 10000;
        while ((Boolean) ReflectionHelpers.getField(list, "mPullRefreshing") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The popups' web views on screen now. */
    private static List<WebView> popups(Activity activity) {
        List<WebView> out = new ArrayList<WebView>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            View web = v.findViewById(R.id.popup_webview);
            if (web != null && v.isAttachedToWindow()) out.add((WebView) web);
        }
        return out;
    }

    /** Makes campaign id the one the home page pops up (the data's popup flag). */
    private void setPopupCampaign(int id) throws Exception {
        JSONObject deals = server.dataObject("deals.json");
        synchronized (deals) {
            for (JSONObject c : Catalog.objects(deals.optJSONArray("campaigns"))) c.put("popup", c.optInt("id") == id);
        }
    }

    @Test
    public void aNewPopupUrlIsShownOnceAndTheCouponLinkClosesIt() throws Exception {
        setPopupCampaign(1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash, then the home page
        XListView list = (XListView) home.findViewById(R.id.sale_list);
        refresh(list); // the page's own first refresh had no earlier answer to read a popup_url from
        refresh(list);
        List<WebView> shown = popups(home);
        assertEquals(1, shown.size());
        assertEquals(server.url() + "/sales/campaign?id=1", shadowOf(shown.get(0)).getLastLoadedUrl());

        // a coupon link in the page closes it; back on the home page the same URL is not shown again
        H5WebProtocol.getInstance().handleH5Url(home, "mfwapp://page/coupon", 0, "", null, "", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, popups(home).size());
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(home), "mActions");
        assertFalse(receivers.containsKey(Html5PopupWindow.ACTION_H5POPUPWINDOW_CLOSE));   // the closed popup's is gone
        home.findViewById(R.id.nav_home_rel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list = (XListView) home.findViewById(R.id.sale_list);
        refresh(list); // the page's own refresh on coming back
        refresh(list);
        assertEquals(0, popups(home).size());

        // another campaign's popup is new: shown once the home page has read it
        setPopupCampaign(2);
        refresh(list);
        refresh(list);
        shown = popups(home);
        assertEquals(1, shown.size());
        assertEquals(server.url() + "/sales/campaign?id=2", shadowOf(shown.get(0)).getLastLoadedUrl());
    }
}
