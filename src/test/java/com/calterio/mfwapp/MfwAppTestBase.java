package com.calterio.mfwapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.fragment.home.HomeFragment;
import com.calterio.mfwapp.service.location.LocationManager;
import com.calterio.mfwapp.utility.MfwActivityManager;
import com.calterio.uniloginsdk.UniLogin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Tests that run under the manifest's application (MfwApp): the replacement server runs for the
 * class and mfwapp.server points the app at it before each MfwApp is created (MfwApp.onCreate
 * starts the login SDK, which asks the server for a guest token).
 */
public abstract class MfwAppTestBase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Started once for the class; every test's app talks to this one server.
        server = StubServer.start(0);
        System.setProperty("mfwapp.server", server.url());
    }

    @After
    public void forgetAppState() {
        // The login SDK and MfwCommon are static; the next test's MfwApp starts from scratch.
        UniLogin.destroyLoginSDK();
        MfwCommon.LOGIN_USER_INFO.clearUserInfo();
        // These counters are static too; 0 is what a new app starts with.
        MfwCommon.sysNum = MfwCommon.privateNum = MfwCommon.tripNum = MfwCommon.wengNum = 0;
        // One process holds one launcher; each test starts its own, so the shared home page and
        // the activity stack start anew too.
        MfwActivityManager.getInstance().popAll();
        // These names must match private fields. A rename makes clearStatic throw AssertionError
        // after every test.
        clearStatic(HomeFragment.class, "mFragment");
        clearStatic(LocalBroadcastManager.class, "mInstance");
        clearStatic(LocationManager.class, "mInstance");   // its location client holds the old app
    }

    private static void clearStatic(Class<?> type, String field) {
        try {
            // getDeclaredField finds only fields declared in that exact class, not inherited ones.
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            // The null receiver works only because these fields are static.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the main looper and the server's answers run until done holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        // 10 s deadline. done is checked once more after a last idle, so work posted at the very
        // end still counts.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared so that a later class does not point its app at a stopped server.
        System.clearProperty("mfwapp.server");
        server.stop();
    }

    /** A form POST to the replacement server. */
    protected static JSONObject post(String path, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            // The same k=v&k=v form encoding that encodeUrl produces.
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        // path must start with "/", because it is appended to the server URL as is.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an HTTP error status, so a failing endpoint fails
        // the test.
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
