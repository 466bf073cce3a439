/*
 * Drives the LL pay path end to end under Robolectric. A submitted order opens the pay screen, and
 * tapping the LL button must start LCPayActivity with the pay form in an extra. Building that
 * activity from the same intent must make its web view post to the cashier. PostingWebView
 * replaces WebView's shadow, so the posted URL and body land in static fields that the test reads
 * back. The test then feeds the cashier's return link to the web view client and checks that the
 * result screen starts and the cashier finishes.
 */
package com.calterio.mfwapp.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.llpay.LCPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/** LL pay: the pay screen's form is posted to the LL cashier; its return link opens the result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LCPayActivityTest.PostingWebView.class)
public class LCPayActivityTest extends PayTestBase {

    /** A web view that keeps what it is asked to post (Robolectric's loads no page). */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static, so one pair is shared by every WebView in the run: it keeps only the last post
         * and is not cleared between tests.
         */
        static String url;
        static byte[] body;

        /**
         * Overrides the shadow's postUrl so nothing is loaded and the arguments are only recorded;
         * the test reads them right after the activity's setup.
         */
        @Implementation
        protected void postUrl(String u, byte[] data) {
            url = u;
            body = data;
        }
    }

    @Test
    public void postsThePayFormToTheCashierAndItsReturnLinkOpensTheResult() throws Exception {
        JSONObject order = submitOrder();
        OrderConfirmPayActivity pay = openPay(order);
        pay.findViewById(R.id.order_pay_llpay).performClick();
        // Polls because the pay click may start the cashier only after a server round trip; peek
        // leaves the intent queued for the get on the next line.
        waitFor("the cashier", () -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent open = shadowOf(pay).getNextStartedActivity();
        assertEquals(LCPayActivity.class.getName(), open.getComponent().getClassName());
        String form = open.getStringExtra(LCPayActivity.PAY_POST_INFORM);
        // 2969 is the total the pay screen shows by default for this order (2999 less the 30 of
        // honey), so the form must carry that deducted amount.
        assertTrue(form, form.contains("&money_order=2969&"));

        // Granted before the activity is built, so its setup runs with the permission already in
        // place.
        shadowOf(MfwApp.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LCPayActivity ll = Robolectric.buildActivity(LCPayActivity.class, open).setup().get();
        assertEquals("https://yintong.com.cn/globalpay/wap/gateway/securityCashier.htm?app_id=com.calterio.mfwapp", PostingWebView.url);
        // The shadow recorded raw bytes; they are decoded as UTF-8 to compare as text.
        String body = new String(PostingWebView.body, StandardCharsets.UTF_8);
        assertTrue(body, body.startsWith("app_request=2&frms_imei="));
        // The cashier prepends its own fields and then appends "&" and the pay screen's form
        // unchanged, so the form must be the exact tail of the body.
        assertTrue(body, body.endsWith("&" + form));
        assertEquals("连连支付", text(ll, R.id.ll_title_tv));

        // The cashier's return link opens the result page and closes the cashier.
        WebView web = (WebView) ll.findViewById(R.id.ll_pay_web);
        String back = "mfwapp://page/payres?trade_id=" + order.getString("trade_id");
        // Called directly because the shadow web view loads no page; the client must react to the
        // app-scheme link when the page starts.
        shadowOf(web).getWebViewClient().onPageStarted(web, back, null);
        Intent result = shadowOf(ll).getNextStartedActivity();
        assertEquals(OrderPayResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(order.getString("trade_id"), result.getStringExtra("trade_id"));
        // Finishing shows that the cashier closed itself after starting the result screen.
        assertTrue(ll.isFinishing());
    }
}
