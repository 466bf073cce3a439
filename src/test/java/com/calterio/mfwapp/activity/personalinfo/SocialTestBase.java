package com.calterio.mfwapp.activity.personalinfo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.common.MfwCommon;
import com.fo.export.httplistviewwrapper.ListViewWrapper;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/** What the home page, message, notice and favourite tests share: signing in, asking the server, a list's rows. */
public abstract class SocialTestBase extends MfwAppTestBase {

    /** Signs in as the app keeps a login: the account's token becomes the user's. */
    protected static void signIn(String email, String password) throws Exception {
        // The password is Base64-encoded, then URL-encoded, as the login form takes it.
        JSONObject base = call("POST", "/oauth/access_token", "x_auth_username=" + URLEncoder.encode(email, "UTF-8")
                + "&x_auth_password=" + URLEncoder.encode(Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)), "UTF-8"))
                .getJSONObject("data").getJSONObject("baseinfo");
        // Copies the login answer into the app's global login holder and saves it, so screens read
        // the user as signed in.
        MfwCommon.LOGIN_USER_INFO.mUid = base.getString("uid");
        MfwCommon.LOGIN_USER_INFO.mUname = base.getString("uname");
        MfwCommon.LOGIN_USER_INFO.mUlogo = base.optString("ulogo");
        MfwCommon.LOGIN_USER_INFO.mAccessToken = base.getString("oauth_token");
        MfwCommon.LOGIN_USER_INFO.mTokenSecret = base.getString("oauth_token_secret");
        MfwCommon.LOGIN_USER_INFO.saveLoginInfo(MfwCommon.LOGIN_USER_INFO);
    }

    /** A request to the replacement server as the signed-in user ("GET" with the query in path, or "POST" with a form). */
    protected static JSONObject call(String method, String path, String form) throws Exception {
        // Without a sign-in the token parameter is still sent, but empty.
        String token = "oauth_token=" + (MfwCommon.LOGIN_USER_INFO.mAccessToken == null ? "" : MfwCommon.LOGIN_USER_INFO.mAccessToken);
        boolean post = "POST".equals(method);
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path
                + (post ? "" : (path.contains("?") ? "&" : "?") + token)).openConnection();
        c.setRequestMethod(method);
        if (post) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(((form == null ? "" : form + "&") + token).getBytes(StandardCharsets.UTF_8));
            }
        }
        // An HTTP error status makes getInputStream throw, so a failed call ends the test instead
        // of returning a body.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Main-looper time and real time together, so that the server's answers arrive. */
    protected static void advance(long millis) throws InterruptedException {
        // Works in 50 ms steps: the sleep lets server threads answer, and the idle runs what they
        // posted. millis is rounded up to a multiple of 50, so 120 runs 150 and 0 runs nothing.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Rows a list wrapper's model holds (what its adapter draws). */
    protected static int rows(ListViewWrapper wrapper) {
        // Zero until the wrapper has an adapter.
        return wrapper.getAdapter() == null ? 0 : wrapper.getAdapter().getCount();
    }

    /** Row i as the wrapper's adapter draws it (with its holder's listener). */
    protected static View row(ListViewWrapper wrapper, int i) {
        // Draws a fresh view each call, with no convert view or parent.
        return wrapper.getAdapter().getView(i, null, null);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
