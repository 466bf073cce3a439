/*
 * Uses the StubServer from MfwAppTestBase to check that an order submission is judged on the whole
 * cart. A cart asking 3 plus 3 of one package is refused and stores no order. A cart asking 3 plus
 * 2 succeeds, records both lines as goods and leaves the package's stock at zero. The test logs in
 * through the oauth route, reads the package's first two bookable days from the calendar route,
 * and builds the order form from them.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calterio.mfwapp.MfwAppTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/** The booking server's stock rule: an order takes what its whole cart asks of a package, or nothing. */
@RunWith(RobolectricTestRunner.class)
public class BookingRoutesTest extends MfwAppTestBase {

    /**
     * Builds one cart line as JSON: a single item of type 1 with amount n, for the given day id.
     */
    private static String entry(String cId, int n) {
        return "{\"c_id\":\"" + cId + "\",\"itemlist\":[{\"type\":1,\"amount\":" + n + "}]}";
    }

    @Test
    public void aCartOverAPackagesStockIsRefusedWhole() throws Exception {
        // Order count before the attempts, to show that the refusal adds none.
        int before = Orders.of(server).all().size();
        // The password is sent Base64-encoded as x_auth_password, and the token is read from
        // data.baseinfo.
        String token = post("/oauth/access_token", Map.of("x_auth_username", "yun@example.com",
                "x_auth_password", Base64.getEncoder().encodeToString("cloud456".getBytes(StandardCharsets.UTF_8))))
                .getJSONObject("data").getJSONObject("baseinfo").getString("oauth_token");
        // Deal 1001's family suite: 5 left, up to 5 a day, sold on Fridays and Saturdays.
        JSONArray months = post("/sales/calendarinventory", Map.of("sales_id", "1001", "c_id", "2")).getJSONArray("data");
        // Takes the first two days of the first month returned.
        JSONArray days = months.getJSONObject(0).getJSONArray("days");
        String day1 = days.getJSONObject(0).getString("c_id");
        String day2 = days.getJSONObject(1).getString("c_id");

        Map<String, String> form = new LinkedHashMap<>();
        form.put("oauth_token", token);
        form.put("sales_id", "1001");
        form.put("booker_name", "阿云");
        form.put("booker_tel", "13800000002");
        // 3 + 3 = 6 exceeds the 5 left, even though each day alone stays within 5 a day.
        form.put("list", "[" + entry(day1, 3) + "," + entry(day2, 3) + "]");
        JSONObject refused = post("/fit/submitorder", form);
        // A refusal is status -1 with the stock refusal text, and the order count is unchanged.
        assertEquals(-1, refused.getInt("status"));
        assertTrue(refused.getString("info"), refused.getString("info").contains("库存不足"));
        assertEquals(before, Orders.of(server).all().size());

        // 3 + 2 = 5 uses up exactly the stock left, so it must succeed.
        form.put("list", "[" + entry(day1, 3) + "," + entry(day2, 2) + "]");
        JSONObject made = post("/fit/submitorder", form);
        assertEquals(1, made.getInt("status"));
        assertEquals(2, Orders.of(server).get(made.getJSONObject("data").getString("trade_id")).getJSONArray("goods").length());
        JSONObject suite = post("/sales/bookinginfo", Map.of("sales_id", "1001"))
                .getJSONObject("data").getJSONObject("category").getJSONArray("c_items").getJSONObject(1);
        // Index 1 of c_items is the package ordered above; 5 of 5 sold leaves 0.
        assertEquals(0, suite.getInt("inventory"));
    }
}
