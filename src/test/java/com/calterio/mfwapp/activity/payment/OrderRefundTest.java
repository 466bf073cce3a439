/*
 * Checks the refund form opened from a paid good's refund button in the order detail. openRefund
 * reuses OrderDetailTest.openDetail and waits for the form's title. firstGood reads the stub's
 * stored goods entry, so tests can tell whether a refund record was written. The tests cover
 * clamping the count and its reference price, the local check for a missing explanation, the
 * server refusing a blank or too-large request, and a submit after the form failed to load.
 */
package com.calterio.mfwapp.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.orderdetail.OrderDetailActivity;
import com.calterio.mfwapp.activity.payment.refund.OrderRefundActivity;
import com.calterio.mfwapp.common.MfwCommon;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Orders;

/** Applying for a refund of a paid good, from the order detail's refund button. */
@RunWith(RobolectricTestRunner.class)
public class OrderRefundTest extends BookingTestBase {

    /** The refund screen of the first good of the user's order of a deal. */
    private static OrderRefundActivity openRefund(long salesId) throws Exception {
        // Opens the detail first, so the refund intent carries exactly what the detail's button
        // puts in it.
        OrderDetailActivity detail = OrderDetailTest.openDetail(salesId);
        Button refund = (Button) ((ViewGroup) detail.findViewById(R.id.order_detail_titles)).getChildAt(0).findViewById(R.id.refundBtn);
        assertEquals("申请退款", refund.getText().toString());
        refund.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        OrderRefundActivity a = Robolectric.buildActivity(OrderRefundActivity.class, intent).setup().get();
        waitFor("the refund form", () -> text(a, R.id.topbar_centertext).equals("申请退款"));
        return a;
    }

    /**
     * Returns the first goods entry of the first matching order of user 10002, and throws
     * AssertionError if there is no order of that deal.
     */
    private static JSONObject firstGood(long salesId) throws Exception {
        for (JSONObject o : Orders.of(server).ofUser("10002")) {
            if (o.getLong("sales_id") == salesId) return o.getJSONArray("goods").getJSONObject(0);
        }
        throw new AssertionError("no order of " + salesId);
    }

    @Test
    public void theCountIsClampedToWhatWasPaidAndASubmitWaitsForTheProvider() throws Exception {
        signIn("yun@example.com", "cloud456");
        OrderRefundActivity a = openRefund(1002);                               // 2 adult tickets, ￥536
        assertEquals("×2", text(a, R.id.refund_order_num));
        assertEquals("2", text(a, R.id.refund_product_num));
        // Increasing at the paid count of 2 leaves it at 2.
        a.findViewById(R.id.refund_num_increase).performClick();
        assertEquals("2", text(a, R.id.refund_product_num));
        // Three decreases from 2 stop at 1; the count never goes below 1.
        for (int i = 0; i < 3; i++) a.findViewById(R.id.refund_num_reduce).performClick();
        assertEquals("1", text(a, R.id.refund_product_num));
        // ￥536 for 2 tickets is 268 each, so 1 ticket gives ¥268.00.
        assertEquals("¥268.00", text(a, R.id.refund_reference_price));

        a.findViewById(R.id.refund_submit_btn).performClick();                  // no explanation
        assertEquals("请填写退款说明。", ShadowToast.getTextOfLatestToast());
        // The stored good has no refund field, which shows the empty explanation was stopped
        // before any request.
        assertFalse(firstGood(1002).has("refund"));

        ((EditText) a.findViewById(R.id.refund_explain_edittext)).setText("行程有变，一人去不了");
        a.findViewById(R.id.refund_submit_btn).performClick();
        // After a successful submit the screen turns into the refund status view, which changes
        // its title.
        waitFor("the refund's state", () -> text(a, R.id.topbar_centertext).equals("查看退款状态"));
        assertEquals(View.GONE, a.findViewById(R.id.scrollView).getVisibility());
        assertEquals("退款申请已提交，等待供应商处理", text(a, R.id.refund_result_text));
        assertEquals(1, ((ListView) a.findViewById(R.id.refund_history_info_list)).getAdapter().getCount());
        // The stored refund count equals the clamped count of 1, not the 2 that were paid.
        assertEquals(1, firstGood(1002).getJSONObject("refund").getInt("num"));
        assertTrue(text(a, R.id.refund_handle_deadline).startsWith("供应商还有"));
    }

    @Test
    public void aSubmitAfterTheFormFailedToLoadDoesNotCrash() throws Exception {
        signIn("yun@example.com", "cloud456");
        OrderDetailActivity detail = OrderDetailTest.openDetail(1013);
        ((ViewGroup) detail.findViewById(R.id.order_detail_titles)).getChildAt(0).findViewById(R.id.refundBtn).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // Changing the property before the activity is built makes the form's load request fail.
        System.setProperty("mfwapp.server", "http://127.0.0.1:1");                 // nothing listens there
        try {
            OrderRefundActivity a = Robolectric.buildActivity(OrderRefundActivity.class, intent).setup().get();
            waitFor("the failed load", () -> "请求数据错误，请重试。".equals(ShadowToast.getTextOfLatestToast()));
            ((EditText) a.findViewById(R.id.refund_explain_edittext)).setText("行程有变");
            a.findViewById(R.id.refund_submit_btn).performClick();
            // A submit after the failed load must neither crash nor close the screen.
            assertFalse(a.isFinishing());
        } finally {
            // Restored in finally, so later tests reach the stub server even if this one fails.
            System.setProperty("mfwapp.server", server.url());
        }
    }

    @Test
    public void aBlankExplanationIsRefusedByTheServer() throws Exception {
        signIn("yun@example.com", "cloud456");
        OrderRefundActivity a = openRefund(1013);
        ((EditText) a.findViewById(R.id.refund_explain_edittext)).setText("   ");
        a.findViewById(R.id.refund_submit_btn).performClick();
        waitFor("the refusal", () -> dialogText() != null && dialogText().contains("请填写退款说明"));
        assertFalse(firstGood(1013).has("refund"));
        tapDialog("确定");
        // Confirming the refusal dialog closes the form.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCountAboveWhatWasPaidIsRefused() throws Exception {
        signIn("yun@example.com", "cloud456");
        JSONObject paid = null;
        for (JSONObject o : Orders.of(server).ofUser("10002")) if (o.getLong("sales_id") == 1013) paid = o;
        // Posts straight to the endpoint, bypassing the screen's clamping, so the server's own
        // limit is what gets tested.
        JSONObject refused = post("/sales/order_refund_info", Map.of("oauth_token", MfwCommon.LOGIN_USER_INFO.mAccessToken,
                "trade_id", paid.getString("trade_id"), "c_id", paid.getJSONArray("goods").getJSONObject(0).getString("c_id"),
                "refund_num", "3", "refund_explain", "全部退"));
        assertEquals(-1, refused.getInt("status"));
        // The allowed range is 1 to the paid count, which is 2 for this good.
        assertEquals("退款数量应为1至2份", refused.getString("info"));
        // The refused request leaves no refund record on the stored good.
        assertFalse(paid.getJSONArray("goods").getJSONObject(0).has("refund"));
    }
}
