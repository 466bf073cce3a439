/*
 * Checks the result page a cashier's return link opens. openResult routes the app-scheme link
 * through H5WebProtocol from a given screen and builds whatever activity that starts. The page
 * asks the server about the order. An unpaid order gives a dialog. A paid one shows success, and
 * its buttons send two local broadcasts. An order past its pay window shows the timeout. The
 * stub's order JSONObject is edited directly to change what the server reports.
 */
package com.calterio.mfwapp.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.protocol.H5WebProtocol;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.Orders;

/** The pay result: what the server says of the order, and where its buttons lead. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayResultActivityTest extends PayTestBase {

    /** The result page a cashier's return link (mfwapp://page/payres) opens from a screen. */
    private static OrderPayResultActivity openResult(Activity from, JSONObject order) throws Exception {
        // The same handler the web view's return link reaches; only the link and the trigger are
        // set, the other arguments are empty or zero.
        H5WebProtocol.getInstance().handleH5Url(from, "mfwapp://page/payres?trade_id=" + order.getString("trade_id"), 0, "", TRIGGER, "", "");
        // getNextStartedActivity removes the intent it returns, so a later call from the same
        // screen gets the next start.
        return Robolectric.buildActivity(OrderPayResultActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void showsTheOrdersRealStateAndItsButtonsGoHomeAndToTheOrders() throws Exception {
        JSONObject order = submitOrder();
        OrderConfirmPayActivity pay = openPay(order);
        openResult(pay, order);
        // For an unpaid order the answer comes as a dialog, not as page text.
        waitFor("the answer", () -> dialogText() != null);
        assertTrue(dialogText(), dialogText().contains("订单尚未支付，请完成支付后再查看"));
        tapDialog("确定");

        // The test's own call makes the payment: the server now reports it paid.
        order.put("status", Orders.PAID);
        OrderPayResultActivity a = openResult(pay, order);
        waitFor("the answer", () -> text(a, R.id.order_pay_result_text).equals("恭喜，支付成功！"));
        assertEquals("订单" + order.getString("trade_id") + "已支付", text(a, R.id.order_pay_result_honey_text));
        assertEquals("查看我的订单", text(a, R.id.pay_rest_to_order));

        List<String> heard = new ArrayList<>();
        BroadcastReceiver r = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        IntentFilter f = new IntentFilter("com.calterio.mfwapp.intent.action.fragment.tohome");
        f.addAction("com.calterio.mfwapp.intent.action.fragment.toorder");
        // Registered on the local broadcast manager the result page's buttons are expected to use,
        // for both actions.
        LocalBroadcastManager.getInstance(a).registerReceiver(r, f);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pay_rest_to_home).getVisibility());
        a.findViewById(R.id.pay_rest_to_home).performClick();
        a.findViewById(R.id.pay_rest_to_order).performClick();
        // Delivery may come later than the clicks, so the test polls; the list's order follows the
        // order of the taps.
        waitFor("the broadcasts", () -> heard.size() == 2);
        assertEquals("com.calterio.mfwapp.intent.action.fragment.tohome", heard.get(0));
        assertEquals("com.calterio.mfwapp.intent.action.fragment.toorder", heard.get(1));
    }

    @Test
    public void anOrderPastItsTimeToPayCantBePaidAndShowsTheTimeout() throws Exception {
        JSONObject order = submitOrder();
        // Opened while still within time, so it can later serve as the screen the link is routed
        // from, since the second pay screen finishes.
        OrderConfirmPayActivity before = openPay(order);
        // As if the order had been made 31 minutes ago: its time to pay ran out.
        order.put("created", System.currentTimeMillis() - 31 * 60_000L);
        OrderConfirmPayActivity pay = openPay(order);
        assertTrue(dialogText(), dialogText().contains("订单已超过支付时间，请重新下单"));
        tapDialog("确定");
        // Confirming the timeout dialog closes the pay screen.
        assertTrue(pay.isFinishing());

        OrderPayResultActivity a = openResult(before, order);
        waitFor("the answer", () -> text(a, R.id.order_pay_result_text).equals("抱歉，支付超时！"));
        assertEquals("重新购买", text(a, R.id.pay_rest_to_order));
        // The timeout does not change the stored status; the order stays unpaid.
        assertEquals(Orders.UNPAID, order.getInt("status"));
    }
}
