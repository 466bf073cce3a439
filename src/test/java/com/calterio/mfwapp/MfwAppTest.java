/*
 * Robolectric tests of the application's startup and of how its HTTP provider sends requests. The
 * first test reads the state that MfwApp's startup leaves behind: the MfwCommon constants, the
 * SQLite provider's tables, the image loader, a disk-cache round trip and the login SDK's guest
 * token. That token arrives asynchronously, so the test pumps the main looper until it appears.
 * The second test briefly points the "mfwapp.server" property at a loopback server that echoes one
 * header back as the body. It restores the shared stub's URL in a finally block, so later tests
 * still reach the stub.
 */
package com.calterio.mfwapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.calterio.mfwapp.cache.DiskCacheManager;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.uniloginsdk.LoginCommon;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MfwAppTest extends MfwAppTestBase {

    @Test
    public void onCreateRunsToItsEnd() throws Exception {
        MfwApp app = MfwApp.getInstance();
        // Identity comparison: the application Robolectric created must be the very instance
        // MfwApp keeps as its singleton.
        assertTrue(RuntimeEnvironment.getApplication() == app);

        assertEquals("com.calterio.mfwapp", MfwCommon.PACKAGE_NAME);
        assertEquals(1, MfwCommon.VERSION_CODE);
        assertEquals("1.0", MfwCommon.VERSION_NAME);
        assertFalse(TextUtils.isEmpty(MfwCommon.DEVICE_ID));
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        // The stored screen size must match the display metrics exactly, and be positive.
        assertEquals(dm.widthPixels, MfwCommon.SCREEN_WIDTH);
        assertEquals(dm.heightPixels, MfwCommon.SCREEN_HEIGHT);
        assertTrue(MfwCommon.SCREEN_WIDTH > 0);

        final List<String> tables = new ArrayList<String>();
        // sqlite_master lists every table in the provider's database; the message
        // tables.toString() shows which tables exist when the check fails.
        MfwApp.Project_SQLLiteProvider.executeQuery(
                "SELECT name FROM sqlite_master WHERE type='table'", cursor -> {
                    while (cursor.moveToNext()) {
                        tables.add(cursor.getString(0));
                    }
                });
        assertTrue(tables.toString(), tables.contains("tab_notification"));
        assertNotNull(MfwApp.Project_HttpProvider);

        assertTrue(ImageLoader.getInstance().isInited());
        // The same JSON string is written and read back under the key "common", so a cache that
        // fails to persist or alters the value fails here.
        DiskCacheManager.getInstance().edit("common", "{\"data\":{\"id\":3}}");
        assertEquals("{\"data\":{\"id\":3}}", DiskCacheManager.getInstance().getValueByKey("common"));

        // The login SDK's guest token comes from the replacement server.
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s. Idling the main looper runs posted callbacks, and the 10 ms sleep
        // lets background threads progress. On timeout the assertions below fail on the empty
        // token.
        while (LoginCommon.getGuestToken() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(TextUtils.isEmpty(LoginCommon.getGuestToken()));
        assertFalse(TextUtils.isEmpty(LoginCommon.getGuestTokenSecret()));
    }

    /** The app's version header reaches a plain HTTP server (the JDK's refuses a name with a trailing space). */
    @Test
    public void theVersionHeaderReachesAPlainServer() throws Exception {
        // Port 0 lets the OS pick a free port, read back through getAddress().
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        plain.createContext("/", ex -> {
            // String.valueOf turns a missing header into the text "null", so the assertion reports
            // a mismatch instead of the handler failing.
            byte[] body = String.valueOf(ex.getRequestHeaders().getFirst("mfw-app-version")).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        plain.start();
        // Set before the request is made, so this request reaches the plain server.
        System.setProperty("mfwapp.server", "http://127.0.0.1:" + plain.getAddress().getPort());
        try {
            HttpDataTask task = new HttpDataTask();
            // The assertion below holds only if the request lands on the server named by
            // mfwapp.server rather than this URL's host.
            task.requestUrl = "https://m.shop.example/app/assist/version";
            task.params = new HashMap<String, String>();
            MfwApp.Project_HttpProvider.request(task);
            // waitFor stops at any state at or above FINISHED; the next line then requires exactly
            // FINISHED.
            waitFor(() -> task.state >= DataTask.STATE_FINISHED);
            assertEquals(DataTask.STATE_FINISHED, task.state);
            assertEquals(MfwCommon.APP_VERSION, new String(task.data, StandardCharsets.UTF_8));
        } finally {
            System.setProperty("mfwapp.server", server.url());
            plain.stop(0);
        }
    }
}
