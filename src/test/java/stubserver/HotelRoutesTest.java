/*
 * Calls StubServer directly over HttpURLConnection, without Robolectric, to check three refusals.
 * These are a hotel list whose check-out equals its check-in, a realtime price whose check-out
 * precedes its check-in, and a favourite posted without a login. call() sends a POST only when a
 * form body is given, and parses each reply as JSON.
 */
package stubserver;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The hotel routes' refusals: a stay that doesn't end after it begins, and a guest's favourite. */
public class HotelRoutesTest {

    private static JSONObject call(StubServer s, String pathAndQuery, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(s.url() + pathAndQuery).openConnection();
        if (form != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws on an HTTP error status, so each refusal here must arrive as a
        // normal response that carries its own status field.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void refusesAStayEndingOnItsFirstDayAndAGuestsFavourite() throws Exception {
        StubServer s = StubServer.start(0);
        try {
            JSONObject list = call(s, "/api2/hotel/list_page?city_id=10030&check_in_date=2030-03-04&check_out_date=2030-03-04", null);
            // The list route reports its refusal with a string status "-1" and a message.
            assertEquals("-1", list.getString("status"));
            assertEquals("离店日期须晚于入住日期", list.getString("info"));
            JSONObject price = call(s, "/hotel/realtime_price.php?hotel_id=3001&channel=agency&checkIn=2030-03-05&checkOut=2030-03-04", null);
            // The price route reports the reversed dates as a numeric status 0 instead.
            assertEquals(0, price.getInt("status"));

            JSONObject fav = call(s, "/mfwapp2/hotel/fav", "id=3001");
            assertEquals(0, fav.getInt("status"));
            // No oauth_token is sent, so the reply asks for a login.
            assertEquals(1, fav.getInt("need_login"));
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running.
            s.stop();
        }
    }
}
