package com.calterio.mfwapp.activity.payment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.protocol.LocalRedirectProtocol;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import stubserver.Orders;

/** What the pay tests share: an order submitted as the booking screen submits it, and its pay screen. */
abstract class PayTestBase extends BookingTestBase {

    /** Signs in as lin and submits 2 adults of deal 1001's first package (￥2999), an unpaid order. */
    static JSONObject submitOrder() throws Exception {
        signIn("lin@example.com", "travel123");
        // Three days ahead in compact yyyyMMdd form; the day becomes part of the package's c_id.
        String day = LocalDate.now().plusDays(3).format(DateTimeFormatter.BASIC_ISO_DATE);
        JSONObject r = post("/fit/submitorder", Map.of("oauth_token", MfwCommon.LOGIN_USER_INFO.mAccessToken,
                "sales_id", "1001", "booker_name", "林晓", "booker_tel", "13800000001",
                "list", "[{\"c_id\":\"1-" + day + "\",\"itemlist\":[{\"type\":1,\"amount\":2},{\"type\":0,\"amount\":1}]}]"));
        // The stub server's own object for the order: when a test changes it, the server reports
        // the change.
        return Orders.of(server).get(r.getJSONObject("data").getString("trade_id"));
    }

    /** The order list's pay link (status_info.btn_link), as the list's button follows it. */
    static OrderConfirmPayActivity openPay(JSONObject order) throws Exception {
        MfwApp app = MfwApp.getInstance();
        // The link starts the pay screen from the application, so the intent is read from the
        // app's shadow.
        LocalRedirectProtocol.getInstance().handleH5Url(app, "mfwapp://page/product/pay?id=" + order.getString("trade_id"), TRIGGER);
        Intent pay = shadowOf(app).getNextStartedActivity();
        OrderConfirmPayActivity a = Robolectric.buildActivity(OrderConfirmPayActivity.class, pay).setup().get();
        // Either the order content or a dialog (a refused or timed-out order) ends the wait;
        // callers check which one came.
        waitFor("the order", () -> a.findViewById(com.calterio.mfwapp.R.id.order_confirm_content).isShown()
                || dialogText() != null);
        return a;
    }
}
