/*
 * Checks the order detail screen for user 10002. openDetail finds that user's order of a deal in
 * the stub server's store and opens the detail with the same extras an order-list row uses. It
 * then waits for the trade id to show, so later reads see loaded data; OrderRefundTest reuses it.
 * The tests check the detail fields, the honey deduction line, the serial codes of a past trip and
 * the unpaid order's pay button.
 */
package com.calterio.mfwapp.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.orderdetail.OrderDetailActivity;
import com.calterio.mfwapp.activity.orderdetail.SerialCodeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Orders;

/** The order detail as a row of my orders opens it; its serial codes; its pay button. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends BookingTestBase {

    /** The user's order of a deal, opened as the order list's row does. */
    static OrderDetailActivity openDetail(long salesId) throws Exception {
        // Scans every order of user 10002; if several match the deal, the last one wins. If none
        // match, tradeId stays null and the wait below cannot succeed.
        String found = null;
        for (JSONObject o : Orders.of(server).ofUser("10002")) if (o.getLong("sales_id") == salesId) found = o.getString("trade_id");
        // Copied into an effectively final local so the lambda in waitFor may use it.
        String tradeId = found;
        Intent intent = new Intent().putExtra("tradeId", tradeId).putExtra("click_trigger_model", TRIGGER);
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // Showing the trade id means the detail request has answered, so the fields read
        // afterwards hold loaded data.
        waitFor("the order", () -> text(a, R.id.order_num).equals(tradeId));
        return a;
    }

    @Test
    public void showsStatusGoodsBookerChangesAndTotalAndTheGoodsSerialCodes() throws Exception {
        signIn("yun@example.com", "cloud456");
        // Deal 1002 is this user's paid order with two kinds of goods.
        OrderDetailActivity a = openDetail(1002);
        assertEquals("订单状态: 已付款", text(a, R.id.order_status));
        assertEquals("三亚蜈支洲岛一日游 含船票+浮潜", text(a, R.id.sale_title));
        assertEquals("供应商：三亚海岛旅行社", text(a, R.id.order_detail_corpname));
        ViewGroup goods = (ViewGroup) a.findViewById(R.id.order_detail_titles);
        assertEquals(4, goods.getChildCount());                                 // two goods, each with its divider
        assertEquals("成人票", ((TextView) goods.getChildAt(0).findViewById(R.id.order_type)).getText().toString());
        assertEquals("儿童票", ((TextView) goods.getChildAt(2).findViewById(R.id.order_type)).getText().toString());
        assertEquals("阿云", text(a, R.id.booker_name));
        assertEquals("13800000002", text(a, R.id.booker_tel));
        View change = ((ViewGroup) a.findViewById(R.id.changelist_Layout)).getChildAt(0);
        assertEquals("蜂蜜抵扣(50个)", ((TextView) change.findViewById(R.id.order_detail_app_change_name)).getText().toString());
        assertEquals("-￥5", ((TextView) change.findViewById(R.id.order_detail_app_change_price)).getText().toString());
        assertEquals("￥704", text(a, R.id.order_totalpay));

        // A trip already made: one code used, the other expired with the day.
        OrderDetailActivity past = openDetail(1013);
        // The first goods row of the past order holds the serial code button.
        ViewGroup row = (ViewGroup) ((ViewGroup) past.findViewById(R.id.order_detail_titles)).getChildAt(0);
        row.findViewById(R.id.serialBtn).performClick();
        Intent codes = shadowOf(past).getNextStartedActivity();
        // The serial code screen is built from the intent the button started.
        SerialCodeActivity list = Robolectric.buildActivity(SerialCodeActivity.class, codes).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.comment_listview);
        // Two codes: the one used and the one that expired.
        assertEquals(2, rows.getAdapter().getCount());
        View used = rows.getAdapter().getView(0, null, rows);
        assertEquals("序列码：131358470012", ((TextView) used.findViewById(R.id.tv_serial_item_code)).getText().toString());
        assertEquals("已使用", ((TextView) used.findViewById(R.id.tv_serial_item_status)).getText().toString());
        View expired = rows.getAdapter().getView(1, null, rows);
        assertEquals("已过期", ((TextView) expired.findViewById(R.id.tv_serial_item_status)).getText().toString());
    }

    @Test
    public void theUnpaidOrdersPayButtonOpensThePayScreen() throws Exception {
        signIn("yun@example.com", "cloud456");
        OrderDetailActivity a = openDetail(1014);
        assertEquals("订单状态: 待付款", text(a, R.id.order_status));
        assertEquals("去支付", text(a, R.id.order_detail_pay_btn));
        a.findViewById(R.id.order_detail_pay_btn).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets the detail's trade id under a different key, "trade_id".
        assertEquals(a.getIntent().getStringExtra("tradeId"), pay.getStringExtra("trade_id"));
    }
}
