/*
 * Robolectric tests for the daily punch-card reminder. They check the repeating alarm that starts
 * PunchCardService, the floating PunchCardView window the service adds, what the window's play
 * button does for signed-in and signed-out users, and that the window is removed once no home
 * screen is in front. showWindow fakes a launcher as both the resolved home activity and the top
 * running task, runs the service's start command by hand and picks the window out of the shadow
 * window manager. signIn must run before showWindow when a test needs a signed-in user, because it
 * fills the shared static MfwCommon.LOGIN_USER_INFO from the stub server's reply.
 */
package com.calterio.mfwapp.punchcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.MfwCommon;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PunchCardTest extends MfwAppTestBase {

    @Test
    public void theReminderIsSetForEveryDayAt1110() {
        Application app = RuntimeEnvironment.getApplication();
        // Static fields keep their value between tests in the same JVM, so the flag is set to
        // false before scheduling; the assertions below assume setReamindAlarm runs with it false.
        PunchCardAlarm.isAlive = false;
        PunchCardAlarm.setReamindAlarm(app);
        // getNextScheduledAlarm gives the earliest alarm the shadow AlarmManager holds, or null
        // when nothing was scheduled, which assertNotNull turns into a failure.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The trigger time is read back in the default time zone, and only hour and minute are
        // checked, so the test does not depend on which day setReamindAlarm picked.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(11, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(10, at.get(Calendar.MINUTE));
        // The interval must equal INTERVAL_DAY exactly, which makes this a repeating alarm that
        // fires once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The alarm's PendingIntent is unwrapped to the Intent it would deliver; it must name
        // PunchCardService with ACTION_SHOW, the same intent showWindow sends by hand.
        Intent started = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(PunchCardService.class.getName(), started.getComponent().getClassName());
        assertEquals(PunchCardService.ACTION_SHOW, started.getAction());
    }

    @Test
    public void aSignedInUsersPunchIsPostedAndTheWindowSaysSo() throws Exception {
        // These credentials must match an account in the stub server's users data; signing in
        // first makes the play button post a punch instead of prompting.
        signIn("lin@example.com", "travel123");
        PunchCardView window = showWindow();
        window.findViewById(R.id.remind_play).performClick();
        final TextView title = (TextView) window.findViewById(R.id.remind_title);
        // The title only changes after the server answers, so the test polls with waitFor rather
        // than idling the looper once.
        waitFor(() -> "恭喜，有又1000大洋入账".equals(title.getText().toString()));
        // The stub server's stored users data is read back, and the first entry of its users array
        // is taken as the signed-in account; one punch must leave it with 1000 coins.
        JSONObject lin = ((JSONObject) server.data("users.json")).getJSONArray("users").getJSONObject(0);
        assertEquals(1000, lin.getInt("coins"));
    }

    @Test
    public void aSignedOutUserIsAskedToSignInFirst() throws Exception {
        PunchCardView window = showWindow();
        window.findViewById(R.id.remind_play).performClick();
        // Without a sign-in the click is answered at once, so the toast and the new title are
        // checked without waiting.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("亲，不要着急，先去登录了再来玩",
                ((TextView) window.findViewById(R.id.remind_title)).getText().toString());
    }

    @Test
    public void theWindowIsTakenDownWhenNoHomeScreenIsInFront() throws Exception {
        PunchCardView window = showWindow();
        // An empty task list means no home activity is on top of any task; the window must then
        // remove itself, which shows as its view leaving the window manager's list.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Removal happens later, on the window's own schedule, so this polls instead of asserting
        // once.
        waitFor(() -> !((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews().contains(window));
    }

    /** Stops the window's timer, so that it posts nothing into the next test. */
    @After
    public void closeWindow() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // The views are copied into a new list first, since closing a window can remove it from
        // the live list being iterated.
        for (View v : new ArrayList<View>(((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews())) {
            if (v instanceof PunchCardView) ((PunchCardView) v).close();
        }
    }

    /**
     * Puts a home-screen app in front, starts the service as the alarm does and returns the
     * floating window it added.
     */
    private static PunchCardView showWindow() {
        Application app = RuntimeEnvironment.getApplication();
        // This ResolveInfo makes the launcher package resolve as a handler of MAIN with
        // CATEGORY_HOME, so it counts as a home screen.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        home.activityInfo.name = "com.example.launcher.Home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // The same component is set as the top activity of the only running task, which puts the
        // home screen in front.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, the way an alarm's
        // delivered intent would.
        Robolectric.buildService(PunchCardService.class,
                new Intent(app, PunchCardService.class).setAction(PunchCardService.ACTION_SHOW))
                .create().startCommand(0, 1);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The first PunchCardView among all added views is returned; any other window is skipped.
        for (View v : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            if (v instanceof PunchCardView) return (PunchCardView) v;
        }
        throw new AssertionError("no floating window");
    }

    private static void signIn(String email, String password) throws Exception {
        // Credentials go to the stub server's token endpoint as a form body. The password is
        // Base64 encoded and then URL encoded on top, because Base64 output can contain '+', '/'
        // and '='.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/oauth/access_token").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("x_auth_username=" + URLEncoder.encode(email, "UTF-8") + "&x_auth_password="
                    + URLEncoder.encode(Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)), "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        JSONObject base;
        try (InputStream in = c.getInputStream()) {
            // The token fields come from data.baseinfo in the JSON reply; a missing key throws
            // JSONException and fails the calling test.
            base = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("data").getJSONObject("baseinfo");
        }
        // The four fields are copied onto the shared static user info, and saveLoginInfo then
        // stores them, so code that reads the saved login sees this user.
        MfwCommon.LOGIN_USER_INFO.mUid = base.getString("uid");
        MfwCommon.LOGIN_USER_INFO.mUname = base.getString("uname");
        MfwCommon.LOGIN_USER_INFO.mAccessToken = base.getString("oauth_token");
        MfwCommon.LOGIN_USER_INFO.mTokenSecret = base.getString("oauth_token_secret");
        MfwCommon.LOGIN_USER_INFO.saveLoginInfo(MfwCommon.LOGIN_USER_INFO);
    }
}
