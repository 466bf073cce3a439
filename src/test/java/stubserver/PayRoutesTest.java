/*
 * Checks payment and coupon rules of the StubServer from MfwAppTestBase through its form routes,
 * after logging in as a seeded account. One test books an order and tries to pay it first with a
 * coupon whose minimum total is not met, then with a privilege. Both must be refused and no
 * payment recorded. The other test previews the coupons that fit a one-ticket cart and tries to
 * add an expired one. Order days are computed from today, so they never fall in the past.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import com.calterio.mfwapp.MfwAppTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/** The pay server's rules the app's screens can't reach: choices it never offers, the bargain preview's coupons. */
@RunWith(RobolectricTestRunner.class)
public class PayRoutesTest extends MfwAppTestBase {

    /**
     * Logs in with the Base64-encoded password and returns the oauth token that the other routes
     * take.
     */
    private static String linsToken() throws Exception {
        return post("/oauth/access_token", Map.of("x_auth_username", "lin@example.com",
                "x_auth_password", Base64.getEncoder().encodeToString("travel123".getBytes(StandardCharsets.UTF_8))))
                .getJSONObject("data").getJSONObject("baseinfo").getString("oauth_token");
    }

    @Test
    public void aPaymentWithACouponThatDoesntFitOrASpentPrivilegeIsRefused() throws Exception {
        String token = linsToken();
        // BASIC_ISO_DATE gives yyyyMMdd, which is appended after "1-" to form the day's c_id.
        String day = LocalDate.now().plusDays(3).format(DateTimeFormatter.BASIC_ISO_DATE);
        String tradeId = post("/fit/submitorder", Map.of("oauth_token", token, "sales_id", "1001",
                "booker_name", "林晓", "booker_tel", "13800000001",
                "list", "[{\"c_id\":\"1-" + day + "\",\"itemlist\":[{\"type\":1,\"amount\":2}]}]"))
                .getJSONObject("data").getString("trade_id");
        Map<String, String> form = new LinkedHashMap<>();
        form.put("oauth_token", token);
        form.put("trade_id", tradeId);
        // lin holds SANYA300, but it needs a total of 3000 (this one is 2999).
        form.put("coupon_code", "SANYA300");
        JSONObject refused = post("/sales/request_payment", form);
        assertEquals(-1, refused.getInt("status"));
        assertEquals("所选优惠券不可用", refused.getString("info"));
        // The coupon is cleared so that only the privilege decides this refusal, which is sent to
        // the wx variant of the payment route.
        form.put("coupon_code", "");
        form.put("discount_id", "504");
        refused = post("/sales/wx_request_payment", form);
        assertEquals("所选特权不可用", refused.getString("info"));
        // There is no payments array on the order, so neither refused attempt was recorded.
        assertEquals(null, Orders.of(server).get(tradeId).optJSONArray("payments"));
    }

    @Test
    public void aBargainPreviewIsOfferedTheCouponsThatFitItsTotalAndScope() throws Exception {
        String token = linsToken();
        String day = LocalDate.now().plusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
        // One ticket of deal 1002 (a local trip): ￥268.
        String list = "[{\"c_id\":\"1-" + day + "\",\"itemlist\":[{\"type\":1,\"amount\":1}]}]";
        // Asks for the first page of up to 20 fitting coupons.
        JSONObject answer = post("/fit/bargainvalidcoupon", Map.of("oauth_token", token, "sales_id", "1002",
                "list", list, "offset", "0", "limit", "20"));
        assertEquals(answer.toString(), 1, answer.getInt("status"));
        JSONArray coupons = answer.getJSONObject("data").getJSONArray("list");
        // Exactly two coupons fit, in this order, and the second is limited in scope, as its
        // condition text shows.
        assertEquals(2, coupons.length());
        assertEquals("QUANCHANG50", coupons.getJSONObject(0).getString("code"));
        assertEquals("WANLE20", coupons.getJSONObject(1).getString("code"));
        assertEquals("限当地玩乐", coupons.getJSONObject(1).getString("used_condition_type"));

        // An expired code is refused with a message different from the one for a coupon that does
        // not fit.
        JSONObject refused = post("/fit/addbargainvalidcoupon", Map.of("oauth_token", token, "sales_id", "1002",
                "list", list, "coupon_code", "GUOQING60"));
        assertEquals("该优惠券已过期", refused.getString("info"));
    }
}
