/*
 * Exercises the settings screen reached from HomeActivity's left menu against the test server. It
 * covers the two check boxes, the update check's two dialogs, and logout, including a logout whose
 * server call cannot connect and a full register, logout and re-login cycle. Each test starts with
 * home(), which waits for the home fragment and a guest token, then opens settings with settings()
 * and finds dialogs by their visible texts through dialogWith. Replies arrive off the main thread,
 * so waits go through waitWithClock, which advances real time and looper time together. closeHome
 * destroys the activity the test built.
 */
package com.calterio.mfwapp.fragment.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.HomeActivity;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.activity.account.RegisterActivity;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.fragment.home.HomeFragment;
import com.calterio.mfwapp.utility.ConfigUtility;
import com.calterio.uniloginsdk.LoginCommon;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Request;

/** The left menu's settings screen: switches, update check, logout; and the account it logs out of. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SettingFragmentTest extends MfwAppTestBase {

    /** Main-looper time and real time together (so the server's answers arrive) until done. */
    private static void waitWithClock(Callable<Boolean> done) throws Exception {
        // A timeout does not throw; the caller's next assertion reports the failure. Each turn
        // sleeps 20 ms of wall time so background replies can land, then advances the paused main
        // looper 20 ms so their posted callbacks and any delayed messages run.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Set by home() so closeHome can tear the activity down. JUnit builds a new test instance per
     * test, so this stays null when home() was never reached.
     */
    private ActivityController<HomeActivity> homeController;

    /**
     * The launcher after its splash. Each test goes on to the settings screen at once, so the home
     * page's banner (which a timer slides every 5 s) is gone; the activity is destroyed after it.
     */
    private HomeActivity home() throws Exception {
        homeController = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = homeController.get();
        // Both conditions must hold: the splash has been replaced by HomeFragment in the content
        // area, and the login library holds a guest token.
        waitWithClock(() -> home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof HomeFragment
                && LoginCommon.getGuestToken() != null);
        return home;
    }

    @After
    public void closeHome() {
        // Lifecycle calls run in reverse order of setup.
        if (homeController != null) {
            homeController.pause().stop().destroy();
        }
    }

    private static View settings(HomeActivity home) {
        // Each click replaces the content area with a new SettingFragment. The 300 ms of looper
        // time let the transaction run before the fragment is looked up.
        home.findViewById(R.id.left_setting_rel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SettingFragment fragment = (SettingFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content);
        View content = fragment.getView();
        // Checking the top bar title makes the test fail here if the click did not open settings.
        assertEquals("设置", ((TextView) content.findViewById(R.id.topbar_centertext)).getText().toString());
        return content;
    }

    /** The texts of the newest dialog on screen that shows the given text, or null. */
    private static String dialogWith(String text) {
        // Walks from the newest shown dialog backwards, so a newer showing dialog wins over an
        // older one with the same text, and dismissed dialogs are passed over by the isShowing
        // check. The result is the list's toString, for example "[title, body, button]", so
        // callers can search it with contains.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            List<String> texts = new ArrayList<String>();
            collect(shown.get(i).getWindow().getDecorView(), texts);
            if (shown.get(i).isShowing() && texts.contains(text)) {
                return texts.toString();
            }
        }
        return null;
    }

    private static void collect(View v, List<String> into) {
        // Views that are invisible or gone, and everything under them, are skipped, so hidden
        // buttons do not count. Buttons are TextViews, so their labels are collected too.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
        }
    }

    /**
     * Builds one filter that matches every given action, used for the global login and logout
     * receiver.
     */
    private static IntentFilter filter(String... actions) {
        IntentFilter f = new IntentFilter();
        for (String a : actions) f.addAction(a);
        return f;
    }

    @Test
    public void switchesPersistAndCheckUpdateAsksTheServer() throws Exception {
        HomeActivity home = home();
        View settings = settings(home);
        CheckBox voice = (CheckBox) settings.findViewById(R.id.voice_checkBox);
        CheckBox shock = (CheckBox) settings.findViewById(R.id.shock_checkBox);
        assertTrue(voice.isChecked() && shock.isChecked()); // on at the version's first start

        // The click turns voice off. Reopening settings proves the unchecked state is read back
        // from stored config rather than kept in the old view, and the stored "setting_voice" flag
        // is then checked directly.
        voice.performClick();
        View again = settings(home); // a new settings screen
        // Identity check that the second settings() call produced a new view.
        assertFalse(again == settings);
        settings = again;
        assertFalse(((CheckBox) settings.findViewById(R.id.voice_checkBox)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.shock_checkBox)).isChecked());
        assertFalse(ConfigUtility.getBoolean("setting_voice"));

        // the server's newest version (1.1, code 2) is newer than the app's (code 1)
        settings.findViewById(R.id.setting_update).performClick();
        // The dialog only appears after the server answers, so the test waits for its title text.
        // It must then carry both buttons and the release notes, while the up-to-date dialog must
        // not be showing.
        waitWithClock(() -> dialogWith("友情提示") != null);
        String update = dialogWith("友情提示");
        assertTrue(update, update.contains("立即更新") && update.contains("稍后更新") && update.contains("1. 首页特价按品类分组\n2. 支持按目的地查找特价\n3. 修复若干问题"));
        assertNull(dialogWith("已经是最新版本"));

        // Edits the server's loaded versions data in place, dropping the entry at index 1 so the
        // next check finds no newer version.
        JSONArray versions = server.dataObject("versions.json").getJSONArray("versions");
        JSONObject newest = (JSONObject) versions.remove(1);
        // The finally block puts the entry back even if an assertion fails. put appends it, so the
        // array's order can differ from before.
        try {
            settings.findViewById(R.id.setting_update).performClick();
            waitWithClock(() -> dialogWith("已经是最新版本") != null);
            assertTrue(String.valueOf(dialogWith("已经是最新版本")), dialogWith("已经是最新版本").contains("确认"));
        } finally {
            versions.put(newest);
        }
    }

    @Test
    public void aLogoutThatCannotReachTheServerStillLogsOut() throws Exception {
        HomeActivity home = home();
        View settings = settings(home);
        // The not-logged-in row starts LoginActivity. Its intent is built into a real activity so
        // the login screen runs against the server.
        home.findViewById(R.id.linear_not_login).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("lin@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("travel123");
        login.findViewById(R.id.login_btn).performClick();
        // The login screen finishes only after a successful login.
        waitWithClock(login::isFinishing);
        assertTrue(MfwCommon.LOGIN_USER_INFO.isLogin());

        System.setProperty("mfwapp.server", "http://127.0.0.1:1");            // nothing listens there
        // The finally block points the property back at the test server even if an assertion
        // fails.
        try {
            settings.findViewById(R.id.setting_logout).performClick();
            // The login screen is started as soon as logout is clicked, before any server reply.
            assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // The local login state still clears even though the logout request cannot connect.
            waitWithClock(() -> !MfwCommon.LOGIN_USER_INFO.isLogin());
        } finally {
            System.setProperty("mfwapp.server", server.url());
        }
        assertFalse(MfwCommon.LOGIN_USER_INFO.isLogin());
        // The same settings view hides its logout row once logged out.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_logout).getVisibility());
    }

    @Test
    public void registerLogOutAndLogBackInWithTheSamePassword() throws Exception {
        HomeActivity home = home();
        View settings = settings(home);
        final List<String> heardGlobally = new ArrayList<String>();
        // Registered on the application context, so it hears global broadcasts. It records actions
        // in arrival order, and later asserts check the whole sequence.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heardGlobally.add(intent.getAction());
            }
        }, filter(LoginActivity.ACTION_LOGIN_SUCCESS, HomeActivity.ACTION_LOGOUT_SUCCESS));
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_not_login).getVisibility());

        home.findViewById(R.id.linear_not_login).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The login screen's top bar right text opens registration.
        login.findViewById(R.id.topbar_righttext).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

        ((EditText) register.findViewById(R.id.register_name)).setText("新朋友");
        register.findViewById(R.id.register_btn).performClick();
        // With only a name entered, registration stops at the empty-email toast.
        assertEquals(register.getString(R.string.web_register_email_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) register.findViewById(R.id.register_email)).setText("lin@example.com");
        ((EditText) register.findViewById(R.id.register_password)).setText("secret-1");
        // This email belongs to the account the logout test logs in with, so the server rejects it
        // and the register screen stays open.
        register.findViewById(R.id.register_btn).performClick();
        waitWithClock(() -> "该邮箱已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该邮箱已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());

        ((EditText) register.findViewById(R.id.register_email)).setText("friend@example.com");
        // A new email succeeds: both the register and login screens finish, the home menu shows
        // the new name, and exactly one login-success broadcast is heard.
        register.findViewById(R.id.register_btn).performClick();
        waitWithClock(register::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_login).getVisibility());
        assertEquals("新朋友", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        assertEquals("[action_login_success]", heardGlobally.toString());

        // settings: logout, on the server and in the app; the login screen opens
        assertEquals("新朋友", ((TextView) settings.findViewById(R.id.setting_personal_name)).getText().toString());
        // The token is kept so the server can be asked after logout whether it still maps to a
        // user.
        final String token = MfwCommon.LOGIN_USER_INFO.mAccessToken;
        settings.findViewById(R.id.setting_logout).performClick();
        Intent relogin = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        waitWithClock(() -> !MfwCommon.LOGIN_USER_INFO.isLogin());
        assertFalse(MfwCommon.LOGIN_USER_INFO.isLogin());
        assertFalse(LoginCommon.isLogin());
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_not_login).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.setting_logout).getVisibility());
        // Null here means the server dropped the session for the old token, not just the app.
        assertNull(server.currentUser(new Request("POST", "/app2/account/logout", "oauth_token=" + token, null, null)));
        assertEquals("[action_login_success, action_logout_success]", heardGlobally.toString());

        // Builds the login screen from the intent that logout started, then logs in with the
        // password chosen at registration. This gives a second login-success broadcast.
        login = Robolectric.buildActivity(LoginActivity.class, relogin).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("friend@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret-1");
        login.findViewById(R.id.login_btn).performClick();
        waitWithClock(login::isFinishing);
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_login).getVisibility());
        assertEquals("新朋友", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        assertEquals("[action_login_success, action_logout_success, action_login_success]", heardGlobally.toString());
    }
}
