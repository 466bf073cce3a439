/*
 * Checks that the cookie store used by the framework's HTTP engine carries a cookie across hosts.
 * One request makes StubServer set trip_session, and the next request, to a different host, must
 * send it back. Setup initialises the login SDK before any request. get() sends each request
 * through HttpDataProvider and waits on the main looper for the DataObserver callback keyed by the
 * task's index.
 */
package com.calterio.uniloginsdk.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calterio.uniloginsdk.UniLogin;
import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataProvider;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.foApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The shared cookie store: a Set-Cookie from the server goes back on the next request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = foApplication.class)
public class MfwCookieManagerTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("mfwapp.server", server.url());
        UniLogin.initUniLoginSDK(foApplication.getInstance(), "", "", null);
    }

    @After
    public void tearDown() {
        UniLogin.destroyLoginSDK();
        System.clearProperty("mfwapp.server");
        server.stop();
    }

    /** GETs the URL through the framework's engine and returns the body as JSON. */
    private JSONObject get(String url) throws Exception {
        // A one-slot array, so the anonymous observer can assign the body. Null means no callback
        // has arrived yet.
        final byte[][] body = new byte[1][];
        HttpDataTask task = new HttpDataTask("cookie", HttpDataTask.HttpMethodGet, url);
        // Registered under task.index before the request is issued, so a result delivered early
        // still finds its observer.
        DataObserver.getInstance().addRequestObserver(new DataObserver.DataRequestObserver() {
            public void onRequestAdded(DataTask task) {
            }

            public void onRequestStart(DataTask task) {
            }

            public void onRequestSuccess(DataTask task) {
                body[0] = ((HttpDataTask) task).data;
            }

            public void onRequestCanceled(DataTask task) {
            }

            public void onRequestFailed(DataTask task) {
                // An empty array ends the wait on failure. Parsing it as JSON below then throws,
                // which fails the test.
                body[0] = new byte[0];
            }
        }, task.index);
        new HttpDataProvider(1).request(task);
        long end = System.currentTimeMillis() + 10000;
        while (body[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(body[0]);
        return new JSONObject(new String(body[0], "UTF-8"));
    }

    @Test
    public void setCookieIsSentBack() throws Exception {
        get("http://m.site.example/check/setcookie?trip_session=abc123");
        // This host differs from the first one, and the server echoes the cookies it received
        // under the cookies key.
        JSONObject sent = get("http://m.shop.example/app2/check/cookie");
        assertEquals("abc123", sent.getJSONObject("cookies").getString("trip_session"));
    }
}
