/*
 * Covers the pay screen's totals and pay buttons against the stub server. choose drives a row's
 * picker screen as a full result round trip, so the totals checked come from the pay screen's own
 * result handling. Worked totals: 2999 less 30 of honey is 2969, and a 100 coupon makes it 2869.
 * The 0.9 member rate turns 2999 into 2699.10, less 30 and 100 gives 2569.10, and unticking honey
 * adds the 30 back. The Alipay and WeChat paths are checked by their toast, by the payment record
 * the stub keeps and by the order staying unpaid.
 */
package com.calterio.mfwapp.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.coupon.CouponValidActivity;
import com.calterio.mfwapp.activity.discount.DiscountActivity;
import com.calterio.mfwapp.model.coupon.CouponModelItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Orders;

/** Confirming and paying an order (with the Alipay and WeChat helpers). */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmPayActivityTest extends PayTestBase {

    /**
     * Starts the screen a row opens for its result, taps the list's row that shows text (a coupon's
     * code, a privilege's position) and hands the result back, as the system does.
     */
    private static void choose(OrderConfirmPayActivity pay, int row, Class<? extends Activity> screen, String item) throws Exception {
        // The row must start its picker for a result; the recorded start gives both the intent and
        // its request code.
        pay.findViewById(row).performClick();
        Intent open = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), open.getComponent().getClassName());
        // The picker is built from the very intent the pay screen sent, so it sees the same
        // extras.
        Activity a = Robolectric.buildActivity(screen, open).setup().get();
        boolean coupons = screen == CouponValidActivity.class;
        ListView list = (ListView) a.findViewById(coupons ? R.id.coupon_valid_list : R.id.comment_listview);
        // For coupons it waits until the wanted code is listed. For the discount list it waits for
        // more than one adapter entry, so that position 1 exists.
        waitFor("the list", () -> coupons ? codes(list).contains(item) : list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // codes skips the header, so a coupon's index in that list plus 1 is its adapter position:
        // ZIYOUXING100, first in "ZIYOUXING100,QUANCHANG50", is position 1. For discounts, item is
        // the position itself.
        list.performItemClick(null, coupons ? 1 + java.util.Arrays.asList(codes(list).split(",")).indexOf(item) : Integer.parseInt(item), 0);
        // The picker must finish itself after the tap, which is how it returns the choice.
        assertTrue(a.isFinishing());
        // Hands the picker's result code and data to the pay screen as the system would;
        // separately built activities are not linked, so the result has to be delivered by hand.
        shadowOf(pay).receiveResult(open, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    @Test
    public void choicesLowerTheAmountAndAlipayLeavesTheOrderUnpaid() throws Exception {
        JSONObject order = submitOrder();
        OrderConfirmPayActivity pay = openPay(order);
        assertEquals("三亚5天4晚自由行 亚龙湾海景酒店+往返机票", text(pay, R.id.order_confirm_title));
        assertEquals("海景大床房 2人", text(pay, R.id.order_type1));
        assertEquals("￥2999", text(pay, R.id.order_count_price1));
        assertTrue(text(pay, R.id.order_confirm_lock_time), text(pay, R.id.order_confirm_lock_time).matches("请在(30:00|29:\\d\\d)内完成支付.*"));
        // lin's 300 honey are worth ￥30 and are used unless unticked.
        assertEquals("可用300蜂蜜抵用30元", text(pay, R.id.tv_honey_inf));
        // 2999 less the 30 of honey.
        assertEquals("2969", text(pay, R.id.order_confirm_total_pay_text));

        // A coupon that fits: ￥100 off.
        choose(pay, R.id.order_confirm_coupon_cell, CouponValidActivity.class, "ZIYOUXING100");
        assertEquals("-100", text(pay, R.id.order_confirm_coupon_price));
        assertEquals("2869", text(pay, R.id.order_confirm_total_pay_text));
        // The member rate 9折 applies to the total: 2999 × 0.9 − 30 − 100.
        choose(pay, R.id.order_confirm_discount, DiscountActivity.class, "1");
        assertEquals("2569.10", text(pay, R.id.order_confirm_total_pay_text));
        ((CheckBox) pay.findViewById(R.id.cb_use_honey)).setChecked(false);
        // Unticking honey adds its 30 back: 2569.10 + 30 = 2599.10.
        assertEquals("2599.10", text(pay, R.id.order_confirm_total_pay_text));

        // Alipay's stand-in answers 6001: the payment was not made.
        pay.findViewById(R.id.order_pay_alipay).performClick();
        waitFor("Alipay's answer", () -> "你已取消订单支付".equals(ShadowToast.getTextOfLatestToast()));
        // The stub's order record is still unpaid after the cancelled payment.
        assertEquals(Orders.UNPAID, order.getInt("status"));
        JSONArray payments = order.getJSONArray("payments");
        // The last payment record is the one this tap created.
        JSONObject asked = payments.getJSONObject(payments.length() - 1);
        assertEquals("alipay", asked.getString("method"));
        // The amount sent to Alipay is the screen's final total of 2599.10, compared with a small
        // tolerance because it is a double.
        assertEquals(2599.1, asked.getDouble("amount"), 0.001);
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void aValidMCodeIsAppliedAndAnUnknownOneRefused() throws Exception {
        OrderConfirmPayActivity pay = openPay(submitOrder());
        EditText code = (EditText) pay.findViewById(R.id.order_confirm_mcode_edit);
        code.setText("NOSUCH1");
        pay.findViewById(R.id.order_confirm_mcode_btn).performClick();
        waitFor("the refusal", () -> "验证码不存在或已失效".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the default total of 2969 unchanged.
        assertEquals("2969", text(pay, R.id.order_confirm_total_pay_text));

        code.setText("MFW2026");
        pay.findViewById(R.id.order_confirm_mcode_btn).performClick();
        waitFor("the m-code", () -> pay.findViewById(R.id.order_confirm_mcode_des).isShown());
        assertEquals("会员验证码：订单金额9折", text(pay, R.id.order_confirm_mcode_des));
        // 2999 × 0.9 = 2699.10, less the 30 of honey = 2672.10.
        assertEquals("2672.10", text(pay, R.id.order_confirm_total_pay_text));
    }

    @Test
    public void weChatWithoutAClientSaysSo() throws Exception {
        JSONObject order = submitOrder();
        OrderConfirmPayActivity pay = openPay(order);
        pay.findViewById(R.id.order_pay_wechat).performClick();
        waitFor("WeChat's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有支持微信支付的客户端，请使用其他方式支付或安装支付微信支付客户端支付", ShadowToast.getTextOfLatestToast());
        // The trade id is stored in WxPayConstants even though no client was found and no payment
        // started.
        assertEquals(order.getString("trade_id"), WxPayConstants.getTradeID());
        assertEquals(Orders.UNPAID, order.getInt("status"));
    }

    @Test
    public void theCouponListShowsWhatFitsAndAddsAKnownCode() throws Exception {
        OrderConfirmPayActivity pay = openPay(submitOrder());
        pay.findViewById(R.id.order_confirm_coupon_cell).performClick();
        CouponValidActivity a = Robolectric.buildActivity(CouponValidActivity.class,
                shadowOf(pay).getNextStartedActivityForResult().intent).setup().get();
        ListView list = (ListView) a.findViewById(R.id.coupon_valid_list);
        // lin's other coupons are for cruises, local trips, a total of 3000, used or expired.
        waitFor("the coupons", () -> codes(list).equals("ZIYOUXING100,QUANCHANG50"));

        addCode(a, "XINCHUN150");
        // The added coupon is listed first, ahead of the two that fit.
        waitFor("the new coupon", () -> codes(list).equals("XINCHUN150,ZIYOUXING100,QUANCHANG50"));
        assertEquals("优惠券添加成功", ShadowToast.getTextOfLatestToast());

        addCode(a, "NOSUCH2");
        waitFor("the refusal", () -> "优惠券不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code leaves the list exactly as it was.
        assertEquals("XINCHUN150,ZIYOUXING100,QUANCHANG50", codes(list));
    }

    private static void addCode(CouponValidActivity a, String code) {
        a.findViewById(R.id.coupon_add_linear).performClick();
        // The first EditText in the newest dialog is taken as the code field.
        descendants(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class)
                .get(0).setText(code);
        tapDialog("确定");
    }

    /**
     * Joins coupon codes in adapter order, skipping position 0 and any entry that is not a coupon.
     * It returns an empty string while the adapter is null, so it can be polled before the list
     * loads.
     */
    private static String codes(ListView list) {
        StringBuilder sb = new StringBuilder();
        // the list's header takes position 0
        for (int i = 1; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CouponModelItem) sb.append(sb.length() == 0 ? "" : ",").append(((CouponModelItem) item).coupon_code);
        }
        return sb.toString();
    }
}
