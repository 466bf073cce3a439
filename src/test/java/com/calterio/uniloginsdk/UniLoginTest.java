/*
 * Drives the login SDK end to end against a StubServer started afresh for each test, with the
 * mfwapp.server system property pointing the SDK at it. Each test first initialises the SDK and
 * polls until a guest token appears. It then either checks the stored guest credentials, or runs a
 * register, a logout and two logins through Callback handlers that capture the success message's
 * request model. Teardown destroys the SDK, clears the property and stops the server, in that
 * order.
 */
package com.calterio.uniloginsdk;

import static com.calterio.uniloginsdk.http.LoginSDKHttpController.REQUEST_SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.request.UniLoginSDKBaseRequestModel;
import com.fo.export.foApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The login SDK against the replacement server's sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = foApplication.class)
public class UniLoginTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0);
        System.setProperty("mfwapp.server", server.url());
    }

    @After
    public void tearDown() {
        UniLogin.destroyLoginSDK();
        System.clearProperty("mfwapp.server");
        server.stop();
    }

    /**
     * Polls the condition for up to 10 seconds and drains the Robolectric main looper each round,
     * so messages posted to main-looper handlers get delivered. The final assertTrue checks the
     * condition once more, so a timeout fails the test instead of returning quietly.
     */
    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /** Keeps the request model of the success message (what 2) the SDK passes on. */
    static class Callback extends Handler {
        /**
         * Stays null until a REQUEST_SUCCESS message arrives, and any other what value leaves it
         * null. A wrong-password login still fills it, with hasError true, so errors carried in
         * the model come through this same message.
         */
        UniLoginSDKBaseRequestModel result;

        Callback() {
            // Bound to the main looper, so handleMessage runs only when waitFor idles that looper.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_SUCCESS) {
                result = (UniLoginSDKBaseRequestModel) ((LoginSDKRequestTask) msg.obj).getModel();
            }
        }
    }

    private void initAndWaitForGuestToken() throws Exception {
        // Passes empty strings and a null fourth argument. The guest token turns up later, which
        // is why the wait follows.
        UniLogin.initUniLoginSDK(foApplication.getInstance(), "", "", null);
        waitFor(() -> LoginCommon.getGuestToken() != null);
    }

    @Test
    public void initFetchesAndStoresGuestToken() throws Exception {
        initAndWaitForGuestToken();
        // The guest token must also be persisted under the default_user_token key in the PRE_BASE
        // preferences.
        String stored = foApplication.getInstance().getSharedPreferences(UniLogin.PRE_BASE, Context.MODE_PRIVATE)
                .getString("default_user_token", null);
        assertEquals(LoginCommon.getGuestToken(), stored);
        assertNotNull(LoginCommon.getGuestTokenSecret());
        // Holding a guest token and secret alone does not count as being logged in.
        assertFalse(LoginCommon.isLogin());
    }

    @Test
    public void registerThenLoginWithTheSamePassword() throws Exception {
        initAndWaitForGuestToken();
        final Callback registered = new Callback();
        UniLogin.register("小周", "zhou@example.com", "secret-9", registered);
        waitFor(() -> registered.result != null);
        assertFalse(registered.result.getErrorMsg(), registered.result.hasError());
        // Kept so the later successful login can be matched to the account this registration
        // created.
        String uid = registered.result.getAccountModelItem().getUid();
        UniLogin.logout();
        assertFalse(LoginCommon.isLogin());

        final Callback wrong = new Callback();
        // A password that differs by one character must be rejected without starting a session.
        UniLogin.login("zhou@example.com", "secret-8", wrong);
        waitFor(() -> wrong.result != null);
        assertTrue(wrong.result.hasError());
        assertFalse(LoginCommon.isLogin());

        final Callback right = new Callback();
        UniLogin.login("zhou@example.com", "secret-9", right);
        waitFor(() -> right.result != null);
        assertTrue(LoginCommon.isLogin());
        // The login must resolve to the registered account and carry the nickname given at
        // registration.
        assertEquals(uid, LoginCommon.getUid());
        assertEquals("小周", LoginCommon.getAccountInfo().getUname());
        assertNotNull(LoginCommon.getOauthToken());
    }
}
