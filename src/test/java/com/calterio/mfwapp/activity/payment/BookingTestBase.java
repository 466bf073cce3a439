package com.calterio.mfwapp.activity.payment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.view.calendar.CalendarselectedGridView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the booking tests share: signing in, waiting for the server's answers, finding views. */
abstract class BookingTestBase extends MfwAppTestBase {

    /**
     * Used only to launch the booking screen.
     */
    static final ClickTriggerModel TRIGGER = new ClickTriggerModel("test", "test", "", "", null);

    /** Signs in as the app does after a login: the account's token becomes the user's. */
    static void signIn(String email, String password) throws Exception {
        // The password travels Base64-encoded from its UTF-8 bytes, as the login form sends it.
        JSONObject base = post("/oauth/access_token", Map.of("x_auth_username", email, "x_auth_password",
                java.util.Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8))))
                .getJSONObject("data").getJSONObject("baseinfo");
        MfwCommon.LOGIN_USER_INFO.mUid = base.getString("uid");
        MfwCommon.LOGIN_USER_INFO.mUname = base.getString("uname");
        MfwCommon.LOGIN_USER_INFO.mAccessToken = base.getString("oauth_token");
        MfwCommon.LOGIN_USER_INFO.mTokenSecret = base.getString("oauth_token_secret");
        // The fields are set before saving, since the filled object is what gets saved.
        MfwCommon.LOGIN_USER_INFO.saveLoginInfo(MfwCommon.LOGIN_USER_INFO);
    }

    /** Lets the main looper and real time run (the answers come on the HTTP threads) until cond holds. */
    static void waitFor(String what, BooleanSupplier cond) throws Exception {
        // Fails after 15 seconds instead of hanging the run.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // A real sleep lets the HTTP threads answer. idleFor then moves the paused main looper
            // 20 ms on, so their posted results and delayed tasks run.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Measures and lays the screen out, as a frame would. */
    static void layout(Activity a) {
        View decor = a.getWindow().getDecorView();
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        // EXACTLY pins the window to the screen size, so each measure and layout pass gives the
        // same result.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the first day of the price calendar that can be booked (one with a price and stock). */
    static void pickFirstBookableDay(Activity a) throws Exception {
        waitFor("the calendar", () -> a.findViewById(R.id.calender_view).getVisibility() == View.VISIBLE);
        List<View> days = new ArrayList<>();
        waitFor("a bookable day", () -> {
            // The days are child views that only exist once the calendar is laid out, so each try
            // lays it out again.
            layout(a);
            // Each try starts over, so no cell from an earlier pass is left in the list.
            days.clear();
            for (CalendarselectedGridView grid : descendants(a.findViewById(R.id.calender_view), CalendarselectedGridView.class)) {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    View cell = grid.getChildAt(i).findViewById(R.id.rl_cal_grid_item_date);
                    // A bookable day is a visible cell with a click listener; days without a price
                    // or stock have none.
                    if (grid.getChildAt(i).getVisibility() == View.VISIBLE && cell.hasOnClickListeners()) days.add(cell);
                }
            }
            return !days.isEmpty();
        });
        days.get(0).performClick();
    }

    /**
     * Depth-first, and includes v itself when it matches.
     */
    static <T> List<T> descendants(View v, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(descendants(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }

    /** The text shown by the latest dialog that is showing, or null while none but the loading dialog is. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The loading dialog is skipped, so a null answer means the real dialog has not yet shown.
        if (d == null || !d.isShowing() || d instanceof ProgressDialog) return null;
        StringBuilder sb = new StringBuilder();
        for (TextView t : descendants(d.getWindow().getDecorView(), TextView.class)) {
            // Only text on screen counts, each piece followed by '|'.
            if (t.isShown()) sb.append(t.getText()).append('|');
        }
        return sb.toString();
    }

    /** Taps the button of the latest dialog that reads label. */
    static void tapDialog(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        for (TextView t : descendants(d.getWindow().getDecorView(), TextView.class)) {
            // contentEquals compares the characters, so a label shown as styled text still
            // matches.
            if (t.isShown() && label.contentEquals(t.getText())) {
                t.performClick();
                return;
            }
        }
        // The failure lists what the dialog does show, which can be null if none is up.
        fail("no button " + label + " in " + dialogText());
    }
}
