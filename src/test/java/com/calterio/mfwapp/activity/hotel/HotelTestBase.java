package com.calterio.mfwapp.activity.hotel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.view.rangebar.RangeBar;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/**
 * What the hotel tests share: waiting for the server's answers, signing in, asking the server, a
 * drag on a range bar, the host's location.
 */
abstract class HotelTestBase extends MfwAppTestBase {

    /** Lets the main looper and real time run (answers come on the HTTP threads) until cond holds. */
    static void waitFor(String what, BooleanSupplier cond) throws Exception {
        // Fails after 15 s. fail() throws, which ends the loop.
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before any idling, so one already true returns at once.
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // Real time passes for the HTTP threads. Then the main looper's clock moves 20 ms and
            // runs what is due, including delayed callbacks.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Signs in as the app keeps a login: the account's token becomes the user's. */
    static void signIn(String email, String password) throws Exception {
        // The password is Base64-encoded and then URL-encoded, because Base64 may contain "+", "/"
        // and "=". A bare "+" would be read as a space.
        JSONObject base = call("POST", "/oauth/access_token", "x_auth_username=" + URLEncoder.encode(email, "UTF-8")
                + "&x_auth_password=" + URLEncoder.encode(Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)), "UTF-8"))
                .getJSONObject("data").getJSONObject("baseinfo");
        MfwCommon.LOGIN_USER_INFO.mUid = base.getString("uid");
        MfwCommon.LOGIN_USER_INFO.mUname = base.getString("uname");
        MfwCommon.LOGIN_USER_INFO.mAccessToken = base.getString("oauth_token");
        MfwCommon.LOGIN_USER_INFO.mTokenSecret = base.getString("oauth_token_secret");
        // All four fields are set before saving, so the saved login carries them.
        MfwCommon.LOGIN_USER_INFO.saveLoginInfo(MfwCommon.LOGIN_USER_INFO);
    }

    /** The server's useful count of hotel 3001's comment at index (0 is the newest, the first the screens show). */
    static String commentPraise(int index) {
        try {
            // A size of index + 1 makes the wanted comment the last one of the first page. An
            // index beyond the list throws.
            return call("GET", "/mfwapp2/hotel/judge_list?hotel_id=3001&offset=0&size=" + (index + 1), null)
                    .getJSONObject("data").getJSONArray("list").getJSONObject(index).getString("praise_num");
        } catch (Exception e) {
            // Rethrown unchecked so the method can be used inside BooleanSupplier lambdas.
            throw new IllegalStateException(e);
        }
    }

    /** A request to the replacement server ("GET" with the query in pathAndQuery, or "POST" with a form). */
    static JSONObject call(String method, String pathAndQuery, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            // setDoOutput must come before getOutputStream. The form is sent as the POST body in
            // UTF-8.
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // A non-success HTTP status makes getInputStream throw.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Measures and lays the screen out, as a frame would. */
    static void layout(Activity a) {
        View decor = a.getWindow().getDecorView();
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        // Measured EXACTLY at the display size, so views get real widths and heights.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
    }

    /** Drags a RangeBar's thumb nearest fromX to toX, as a finger would. */
    static void drag(RangeBar bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 4f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN at fromX picks the thumb. MOVE and UP at toX carry it there. All three share
            // one time and one y.
            float x = action == MotionEvent.ACTION_DOWN ? fromX : toX;
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            bar.dispatchTouchEvent(e);
            // Each event is recycled once it has been dispatched.
            e.recycle();
        }
    }

    /** Sets the host's last known location (GPS), which the location stand-ins hand on. */
    static void setHostLocation(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        // Stored under the GPS provider, the provider the location was created with.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(here.getProvider(), here);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
