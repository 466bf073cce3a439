/*
 * Calls both URL routers directly from a real web page activity, the way its links would, and
 * records the outcome. Each link either starts a screen, whose intent is taken from the page's
 * shadow by started(), or sends a local broadcast, which the receiver registered in openPage
 * collects for heard(). localRedirectSendsEachFormToItsScreen covers LocalRedirectProtocol and
 * webPageLinksGoToTheirScreenOrBroadcast covers H5WebProtocol, including the cases each one
 * reports as not handled. Every test ends by checking that no further screen was started.
 */
package com.calterio.mfwapp.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.activity.html5.Html5SaleActivity;
import com.calterio.mfwapp.activity.mdd.SaleMddActivity;
import com.calterio.mfwapp.activity.orderdetail.OrderDetailActivity;
import com.calterio.mfwapp.activity.payment.OrderConfirmPayActivity;
import com.calterio.mfwapp.activity.payment.OrderPayResultActivity;
import com.calterio.mfwapp.activity.payment.SaleOrderReadyActivity;
import com.calterio.mfwapp.activity.sales.SaleListActivity;
import com.calterio.mfwapp.activity.search.SaleSearchActivity;
import com.calterio.mfwapp.model.mdd.SaleMddItemModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Both routers, called from a web page screen as its links are: each URL form to its screen or local broadcast. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRoutingTest extends MfwAppTestBase {

    /**
     * Shared prefix of the fragment broadcast actions. heard() strips it so results read like
     * "tohome".
     */
    private static final String ACTION = "com.calterio.mfwapp.intent.action.fragment.";
    /**
     * The deal page for id 1001. The product detail link with that id must load exactly this URL.
     */
    private static final String SALE_PAGE = "http://m.travelsite.example/sales/info.php?id=1001";
    private final List<Intent> heard = new ArrayList<Intent>();
    /**
     * Passed to every routing call. assertScreen requires the started screen to carry a click
     * trigger extra.
     */
    private final ClickTriggerModel trigger = new ClickTriggerModel("test", "", "", "", null);
    private Html5Activity page;

    @Before
    public void openPage() {
        // The about:blank page gives a real activity as context. Draining its next started
        // activity means started() sees only intents that routing produced.
        page = Robolectric.buildActivity(Html5Activity.class, new Intent().putExtra("url", "about:blank")).setup().get();
        shadowOf(page).getNextStartedActivity();
        // The popup close action is added without the prefix, alongside nine prefixed actions. The
        // receiver sits on LocalBroadcastManager, so it hears only local broadcasts.
        IntentFilter filter = new IntentFilter("h5popupwindow_close");
        for (String a : new String[]{"tohome", "toorder", "toorderdetail", "tofavorate", "tonotify", "tocoupon",
                "tohoneystore", "tomfwfamily", "tosetting"}) {
            filter.addAction(ACTION + a);
        }
        LocalBroadcastManager.getInstance(page).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, filter);
    }

    private Intent local(String url) {
        // The longer overload passes a product type and a destination, which the sale screen
        // receives as extras.
        assertTrue(url, LocalRedirectProtocol.getInstance().handleH5Url(page, url, trigger, "自由行", "三亚"));
        return started(url);
    }

    private Intent web(String url, int hitType) {
        // hitType is a WebView hit-test type, where 0 equals UNKNOWN_TYPE. The title argument
        // becomes the title extra for the generic browser screen.
        assertTrue(url, H5WebProtocol.getInstance().handleH5Url(page, url, hitType, "页面标题", trigger, "", ""));
        return started(url);
    }

    private Intent started(String url) {
        // Idling the main looper first lets starts that routing posted rather than made directly
        // take effect.
        shadowOf(Looper.getMainLooper()).idle();
        Intent i = shadowOf(page).getNextStartedActivity();
        assertNotNull(url, i);
        return i;
    }

    private static void assertScreen(Class<?> screen, Intent i) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // Login intents are checked by class name only, without this trigger requirement.
        assertNotNull(i.getSerializableExtra("click_trigger_model"));
    }

    /** The actions heard since the last call, in order. */
    private String heard() {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder b = new StringBuilder();
        // Appends each action without its prefix, adding "=tradeId" when that extra exists, for
        // example "toorderdetail=T77". The list is then cleared, so the next call reports only
        // newer broadcasts.
        for (Intent i : heard) b.append(i.getAction().replace(ACTION, "")).append(i.hasExtra("tradeId") ? "=" + i.getStringExtra("tradeId") : "").append(' ');
        heard.clear();
        return b.toString().trim();
    }

    @Test
    public void localRedirectSendsEachFormToItsScreen() {
        Intent i = local("mfwapp://page/product/detail?id=1001");
        assertScreen(Html5SaleActivity.class, i);
        assertEquals("1001", i.getStringExtra("id"));
        assertEquals("产品详情", i.getStringExtra("title"));
        // Building the sale screen from the routed intent and reading its WebView's last loaded
        // URL shows that id 1001 becomes SALE_PAGE.
        assertEquals(SALE_PAGE, shadowOf((WebView) Robolectric.buildActivity(Html5SaleActivity.class, i).setup().get()
                .findViewById(R.id.webview)).getLastLoadedUrl());      // the deal's page, not the link
        i = local(SALE_PAGE);
        assertScreen(Html5SaleActivity.class, i);
        assertEquals(SALE_PAGE, i.getStringExtra("url"));
        assertEquals("自由行", i.getStringExtra("productType"));
        assertEquals("三亚", i.getStringExtra("destination"));
        assertScreen(SaleListActivity.class, i = local("mfwapp://page/saleslist?type=fit"));
        assertEquals("mfwapp://page/saleslist?type=fit", i.getStringExtra("protocol"));
        // The percent-encoded keyword is ignored by this check; the key parameter becomes the
        // destination item's key.
        assertScreen(SaleSearchActivity.class, i = local("mfwapp://page/searchresult?keyword=%E4%B8%89%E4%BA%9A&key=sanya"));
        assertEquals("sanya", ((SaleMddItemModel) i.getSerializableExtra("mdditem")).key);
        assertScreen(SaleMddActivity.class, local("mfwapp://page/destination"));
        assertEquals(LoginActivity.class.getName(), local("mfwapp://page/login").getComponent().getClassName());
        assertScreen(OrderDetailActivity.class, i = local("mfwapp://page/order/detail?id=T77"));
        assertEquals("T77", i.getStringExtra("tradeId"));
        assertScreen(SaleOrderReadyActivity.class, i = local("mfwapp://page/product/submit?id=1001"));
        assertEquals("1001", i.getStringExtra("id"));
        assertScreen(OrderConfirmPayActivity.class, i = local("mfwapp://page/product/pay?id=T77"));
        assertEquals("T77", i.getStringExtra("trade_id"));
        // The encoded url and share_url parameters arrive decoded, as the url and shareUrl extras.
        i = local("mfwapp://page/browser?url=http%3A%2F%2Fa.example%2Fp&share_url=http%3A%2F%2Fa.example%2Fs");
        assertScreen(Html5Activity.class, i);
        assertEquals("http://a.example/p", i.getStringExtra("url"));
        assertEquals("http://a.example/s", i.getStringExtra("shareUrl"));
        assertEquals("http://a.example/q", local("mfwapp://page/product/activity?url=http://a.example/q").getStringExtra("url"));
        // a plain site page opens in the browser screen, yet counts as not handled
        assertFalse(LocalRedirectProtocol.getInstance().handleH5Url(page, "http://m.travelsite.example/x", trigger));
        // The "site" argument only labels a failed assertion.
        assertEquals("http://m.travelsite.example/x", started("site").getStringExtra("url"));

        // None of these eight links starts a screen. Together they give nine broadcasts, with the
        // popup close action heard between the coupon and honey-store actions.
        for (String url : new String[]{"mfwapp://page/home", "mfwapp://page/order", "mfwapp://page/fav",
                "mfwapp://page/mynotify", "mfwapp://page/coupon", "mfwapp://page/honeystore",
                "mfwapp://page/mafengwofamily", "mfwapp://page/setting"}) {
            assertTrue(url, LocalRedirectProtocol.getInstance().handleH5Url(page, url, trigger));
        }
        assertEquals("tohome toorder tofavorate tonotify tocoupon h5popupwindow_close tohoneystore tomfwfamily tosetting", heard());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void webPageLinksGoToTheirScreenOrBroadcast() {
        // Anchor type stands for a link the user tapped.
        int click = WebView.HitTestResult.SRC_ANCHOR_TYPE;
        // A tapped sale page opens the sale screen, with id 1001 taken from the query.
        Intent i = web(SALE_PAGE, click);
        assertScreen(Html5SaleActivity.class, i);
        assertEquals("1001", i.getStringExtra("id"));
        assertScreen(Html5SaleActivity.class, web("mfwapp://page/product/detail?id=1002", 0));
        // A site login page opens the app's login screen instead of loading in the web view.
        assertEquals(LoginActivity.class.getName(), web("http://m.travelsite.example/login.php", 0).getComponent().getClassName());
        i = web("mfwapp://page/payres?trade_id=T77", 0);
        assertEquals(OrderPayResultActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("T77", i.getStringExtra("trade_id"));
        assertScreen(SaleOrderReadyActivity.class, web("mfwapp://page/product/submit?id=1001", 0));
        assertScreen(OrderConfirmPayActivity.class, web("mfwapp://page/product/pay?id=T77", 0));
        // A tapped page outside the deal info path opens the generic browser screen, which gets
        // the passed page title and sharing turned on.
        i = web("http://m.travelsite.example/sales/ota.php?id=3", click);
        assertScreen(Html5Activity.class, i);
        assertEquals("页面标题", i.getStringExtra("title"));
        assertTrue(i.getBooleanExtra("share", false));
        // a page's own redirect (no hit) to a sale page is left to the web view
        assertFalse(H5WebProtocol.getInstance().handleH5Url(page, SALE_PAGE, WebView.HitTestResult.UNKNOWN_TYPE, "", trigger, "", ""));

        // The order detail link broadcasts with its tradeId extra. The six links give seven
        // broadcasts, with the popup close action heard last.
        for (String url : new String[]{"mfwapp://page/home", "mfwapp://page/order", "mfwapp://page/order/detail?id=T77",
                "mfwapp://page/fav", "mfwapp://page/notify?type=1", "mfwapp://page/coupon"}) {
            assertTrue(url, H5WebProtocol.getInstance().handleH5Url(page, url, 0, "", trigger, "", ""));
        }
        assertEquals("tohome toorder toorderdetail=T77 tofavorate tonotify tocoupon h5popupwindow_close", heard());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
