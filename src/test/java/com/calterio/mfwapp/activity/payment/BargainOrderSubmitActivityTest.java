/*
 * Walks a bargain booking against the test server, from the deal's day picker to a stored bargain
 * order. A signed-in user picks the first bookable day of deal 1002 and taps bargain; the started
 * intent is built into the bargain screen. The coupon and privilege screens are started for a
 * result, built from their intents, and their results are handed back to the bargain screen, which
 * recomputes the total after each one. Finally the share button submits the order, and the
 * server's stored order is checked field by field against the final choices.
 */
package com.calterio.mfwapp.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.coupon.CouponValidActivity;
import com.calterio.mfwapp.activity.discount.DiscountActivity;
import com.calterio.mfwapp.model.coupon.CouponModelItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubserver.Orders;

/** Bargain: a bargain deal's goods, the total for the chosen coupon, privilege and honey, the bargain order. */
@RunWith(RobolectricTestRunner.class)
public class BargainOrderSubmitActivityTest extends BookingTestBase {

    @Test
    public void aBargainDealShowsItsGoodsRecomputesAndMakesTheBargainOrder() throws Exception {
        // Stores the server's token for this account as the logged-in user, so later requests go
        // as that user.
        signIn("lin@example.com", "travel123");
        MfwApp app = MfwApp.getInstance();
        // Launches from the application context with deal id 1002.
        SaleOrderReadyActivity.launch(app, "1002", TRIGGER);
        SaleOrderReadyActivity booking = Robolectric.buildActivity(SaleOrderReadyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Taps the earliest calendar day that is shown and can be clicked.
        pickFirstBookableDay(booking);
        waitFor("the day's items", () -> ((ViewGroup) booking.findViewById(R.id.bookingitem_container)).getChildCount() == 1);
        View bargain = booking.findViewById(R.id.bt_bargain);
        assertEquals(View.VISIBLE, bargain.getVisibility());
        bargain.performClick();
        // peek leaves the intent queued, so the next line still receives it.
        waitFor("the bargain screen", () -> shadowOf(booking).peekNextStartedActivity() != null);
        Intent started = shadowOf(booking).getNextStartedActivity();
        assertEquals(BargainOrderSubmitActivity.class.getName(), started.getComponent().getClassName());
        BargainOrderSubmitActivity a = Robolectric.buildActivity(BargainOrderSubmitActivity.class, started).setup().get();

        ViewGroup goods = (ViewGroup) a.findViewById(R.id.order_confirm_category);
        assertEquals(1, goods.getChildCount());
        assertEquals("成人票", ((TextView) goods.getChildAt(0).findViewById(R.id.order_type1)).getText().toString());
        // One good: an adult ticket at 268.
        assertEquals("￥268", ((TextView) goods.getChildAt(0).findViewById(R.id.order_count_price1)).getText().toString());
        // The user's 300 honey are worth 30 yuan and are used at first.
        assertEquals("可用300蜂蜜抵用30元", text(a, R.id.tv_honey_inf));
        // The server preselects lin's best coupon that fits: 50 off anything.
        assertEquals("-50", text(a, R.id.order_confirm_coupon_price));
        // 268 − 30 honey − 50 coupon = 188.
        assertEquals("188", text(a, R.id.order_confirm_total_pay_text));

        // The coupon list holds the coupons that fit the bargain's total; the local-trip one is taken.
        a.findViewById(R.id.order_confirm_coupon_cell).performClick();
        ShadowActivity.IntentForResult forCoupon = shadowOf(a).getNextStartedActivityForResult();
        CouponValidActivity coupons = Robolectric.buildActivity(CouponValidActivity.class, forCoupon.intent).setup().get();
        ListView couponList = (ListView) coupons.findViewById(R.id.coupon_valid_list);
        // Waits for more than two rows, so that rows 1 to 3 exist: two coupons and one row that is
        // not a coupon.
        waitFor("the fitting coupons", () -> couponList.getAdapter() != null && couponList.getAdapter().getCount() > 2);
        assertEquals("QUANCHANG50", ((CouponModelItem) couponList.getAdapter().getItem(1)).coupon_code);
        assertEquals("WANLE20", ((CouponModelItem) couponList.getAdapter().getItem(2)).coupon_code);
        assertFalse(couponList.getAdapter().getItem(3) instanceof CouponModelItem);
        // Position 2 is WANLE20; the coupon screen sets its result from the tapped row.
        couponList.performItemClick(null, 2, 0);
        // Hands the coupon screen's result code and data back as the answer to the request the
        // bargain screen made.
        shadowOf(a).receiveResult(forCoupon.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // 268 − 30 − 20 = 218.
        assertEquals("218", text(a, R.id.order_confirm_total_pay_text));

        // The member privilege, 9折 (type 2: on the total, then the honey and coupon): 268 × 0.9 − 30 − 20.
        a.findViewById(R.id.order_confirm_discount).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        DiscountActivity privileges = Robolectric.buildActivity(DiscountActivity.class, asked.intent).setup().get();
        ListView list = (ListView) privileges.findViewById(R.id.comment_listview);
        waitFor("the privileges", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Position 1 is the 9折 privilege, which finishes the screen with the choice as its result.
        list.performItemClick(null, 1, 1);
        assertTrue(privileges.isFinishing());
        shadowOf(a).receiveResult(asked.intent, shadowOf(privileges).getResultCode(), shadowOf(privileges).getResultIntent());
        // 268 × 0.9 = 241.20, minus 30 honey and the 20 coupon = 191.20.
        assertEquals("191.20", text(a, R.id.order_confirm_total_pay_text));
        ((CheckBox) a.findViewById(R.id.cb_use_honey)).setChecked(false);
        // Without honey the 30 comes back: 191.20 + 30 = 221.20.
        assertEquals("221.20", text(a, R.id.order_confirm_total_pay_text));

        a.findViewById(R.id.tv_share_bargain_order).performClick();
        // The order is made asynchronously, so the test waits for the server to hold one for user
        // 10001.
        waitFor("the bargain order", () -> !Orders.of(server).ofUser("10001").isEmpty());
        List<JSONObject> orders = Orders.of(server).ofUser("10001");
        JSONObject order = orders.get(0);
        assertEquals("bargain", order.getString("kind"));
        assertEquals(Orders.BARGAINING, order.getInt("status"));
        // The stored fee is the goods' price of 268; the choices are stored beside it in the
        // bargain part.
        assertEquals(268, order.getDouble("total_fee"), 0.001);
        // The honey choice made last is what the order stores.
        assertEquals(0, order.getJSONObject("bargain").getInt("use_honey"));
        // 502 is the privilege picked above.
        assertEquals("502", order.getJSONObject("bargain").getString("discount_id"));
        assertEquals("WANLE20", order.getJSONObject("bargain").getString("coupon_code"));
        assertTrue(order.getJSONArray("goods").getJSONObject(0).getString("c_id").startsWith("1-"));
    }
}
