/*
 * Tests the login screen end to end under Robolectric. open() first waits for the login SDK's
 * guest token. It then registers two receivers for the login-success action, one on the local
 * broadcast manager and one on the application context, and only then builds the activity. logIn
 * fills both fields and clicks the button. Each receiver appends its bus label to the shared heard
 * list. A good login must finish the screen, fill MfwCommon.LOGIN_USER_INFO and be heard on both
 * buses. An empty or wrong password must raise a toast, keep the user logged out and leave heard
 * empty.
 */
package com.calterio.mfwapp.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.uniloginsdk.LoginCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends MfwAppTestBase {

    /**
     * Receivers add one entry per delivery, so a broadcast repeated on one bus shows up as a
     * repeated label.
     */
    private final List<String> heard = new ArrayList<String>();

    private LoginActivity open() throws Exception {
        // The login SDK asks for its guest token at start; logins are signed after it.
        waitFor(() -> LoginCommon.getGuestToken() != null);
        Context app = RuntimeEnvironment.getApplication();
        // Both receivers are registered before buildActivity, so a success broadcast sent at any
        // point after setup starts is recorded.
        LocalBroadcastManager.getInstance(app).registerReceiver(listener("local"),
                new IntentFilter(LoginActivity.ACTION_LOGIN_SUCCESS));
        app.registerReceiver(listener("global"), new IntentFilter(LoginActivity.ACTION_LOGIN_SUCCESS));
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Each call returns a new receiver tagged with its bus name, so one list can tell which
     * channel delivered the broadcast.
     */
    private BroadcastReceiver listener(final String bus) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(bus);
            }
        };
    }

    private void logIn(LoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
    }


    @Test
    public void aRegisteredUserLogsInAndTheAppHearsItOnBothBuses() throws Exception {
        final LoginActivity activity = open();
        logIn(activity, "lin@example.com", "travel123");
        // performClick only runs the click listener, so the test waits until the screen is
        // finishing.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertTrue(MfwCommon.LOGIN_USER_INFO.isLogin());
        assertEquals("10001", MfwCommon.LOGIN_USER_INFO.mUid);
        assertEquals("旅行家小林", MfwCommon.LOGIN_USER_INFO.mUname);
        assertTrue(heard.toString(), heard.contains("local") && heard.contains("global"));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
        final LoginActivity activity = open();
        logIn(activity, "lin@example.com", "");
        // The empty-password toast is checked right after the click, with no wait, so this refusal
        // happens inside the click itself.
        assertEquals(activity.getString(R.string.web_login_password_empty), ShadowToast.getTextOfLatestToast());

        // The toast count is taken before the second try, so the wait below ends only on a new
        // toast and not on the empty-field one already shown.
        final int toasts = ShadowToast.shownToastCount();
        logIn(activity, "lin@example.com", "wrong-password");
        waitFor(() -> ShadowToast.shownToastCount() > toasts);

        assertEquals("邮箱或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(MfwCommon.LOGIN_USER_INFO.isLogin());
        assertTrue(heard.isEmpty());
    }
}
