/*
 * Robolectric tests of HomeActivity, the older personal page, opened for the signed-in user and
 * for another user. The check-in test signs in through LoginActivity and opens its own page with
 * the logged-in uid. It taps the check-in and then advances both real time and the main looper
 * clock, because the coin label counts up on a timer. It then reopens the page the same day to
 * confirm no second award, both in the label and in the server's users.json. The other tests open
 * user 10002's page as a guest and check the private-message intent, the back button and a partly
 * filled photo row.
 */
package com.calterio.mfwapp.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.activity.notification.message.PrivateMsgActivity;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.uniloginsdk.LoginCommon;
import com.fo.export.httplistviewwrapper.ListViewWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The older my-home: its daily check-in adds the day's coins once; another user's page and photos. */
@RunWith(RobolectricTestRunner.class)
public class MineHomeActivityTest extends MfwAppTestBase {

    /** Main-looper time and real time together (the coins count up on a timer) until done. */
    private static void waitWithClock(Callable<Boolean> done) throws Exception {
        // Capped at 10 s. Each pass sleeps 20 ms so background threads run, then advances the
        // looper clock by 50 ms so timer posts fire. The final waitFor gives the last check and
        // failure report.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        waitFor(done);
    }

    private static HomeActivity openOwnHome() {
        // A plain host activity calls HomeActivity.launch. The intent it started is then built
        // directly, so the page gets exactly the extras launch puts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // LOGIN_USER_INFO must already hold the signed-in user, so this needs the login step
        // first.
        HomeActivity.launch(host, MfwCommon.LOGIN_USER_INFO.mUid, true);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theCheckInAddsTheDaysCoinsOnce() throws Exception {
        // Login is attempted only after the guest token from startup has arrived.
        waitFor(() -> LoginCommon.getGuestToken() != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("lin@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("travel123");
        login.findViewById(R.id.login_btn).performClick();
        // LoginActivity finishing marks a successful login.
        waitFor(login::isFinishing);

        HomeActivity home = openOwnHome();
        assertEquals("我的窝", text(home, R.id.topbar_centertext));
        View checkIn = home.findViewById(R.id.home_money_btn);
        // The check-in button becomes visible only once the page data has loaded.
        waitFor(() -> checkIn.getVisibility() == View.VISIBLE);
        assertEquals("金币：0", text(home, R.id.home_money_text));

        checkIn.performClick();
        // The coins count up from 0 to 1000 on a timer, hence the clock-advancing wait.
        waitWithClock(() -> "金币：1000".equals(text(home, R.id.home_money_text)));
        assertEquals(View.GONE, checkIn.getVisibility());
        // The server's stored coins for the first user must match the shown 1000.
        JSONObject lin = ((JSONObject) server.data("users.json")).getJSONArray("users").getJSONObject(0);
        assertEquals(1000, lin.getInt("coins"));

        // the same day again: the page offers no check-in, and one sent anyway adds nothing
        HomeActivity again = openOwnHome();
        waitFor(() -> "金币：1000".equals(text(again, R.id.home_money_text)));
        assertEquals(View.GONE, again.findViewById(R.id.home_money_btn).getVisibility());
        // performClick runs the listener even on a GONE view, so this really sends a check-in.
        again.findViewById(R.id.home_money_btn).performClick();
        // Advances real and looper time for 1 s so any response and count-up can finish before
        // checking that nothing changed.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("金币：1000", text(again, R.id.home_money_text));
        assertEquals(1000, lin.getInt("coins"));
    }

    @Test
    public void aGuestSeesAnotherUsersPageWritesToThemAndGoesBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.launch(host, "10002", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("TA的窝", text(home, R.id.topbar_centertext));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_operate_layout).getVisibility());
        // Exact match, including the two trailing spaces the page adds after the name.
        waitFor(() -> "阿云  ".equals(text(home, R.id.home_name)));

        home.findViewById(R.id.home_mail_btn).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(PrivateMsgActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("10002", mail.getStringExtra("userId"));
        // The message intent carries the name without those spaces.
        assertEquals("阿云", mail.getStringExtra("userName"));

        home.findViewById(R.id.topbar_leftbutton).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aPhotoRowOfFewerThanThreeShowsThem() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HomeActivity.launch(host, "10002", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListViewWrapper weng = (ListViewWrapper) home.findViewById(R.id.wengList).findViewById(R.id.listviewwrapper);
        waitFor(() -> weng.getAdapter() != null && weng.getAdapter().getCount() > 0);
        // Builds the first row directly from the adapter, without laying out the list.
        ViewGroup sanya = (ViewGroup) weng.getAdapter().getView(0, null, null).findViewById(R.id.weng_pic_layout);
        // Four photos fill a row of three and a row of one; the unused cell is INVISIBLE rather
        // than GONE, so it keeps its space.
        View lastRow = sanya.getChildAt(1);                                    // 4 photos: rows of 3 and 1
        assertTrue(lastRow.findViewById(R.id.pic1).hasOnClickListeners());
        assertEquals(View.INVISIBLE, lastRow.findViewById(R.id.pic2).getVisibility());
    }
}
