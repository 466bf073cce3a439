/*
 * Runs HomeActivity against the replacement server and checks four paths: the loading screen
 * giving way to the home page, whose texts and banner count match what the server serves; each
 * left-menu entry swapping the content fragment and highlighting only its own label, with the user
 * icon starting LoginActivity; a dialog that stays open on back and finishes the activity from its
 * close button; and back first closing the drawer, then showing a toast instead of leaving.
 * advance and frames move the looper clock, and the find and collect helpers search view trees
 * depth-first.
 */
package com.calterio.mfwapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.fragment.coupon.CouponFragment;
import com.calterio.mfwapp.fragment.favourite.FavFragment;
import com.calterio.mfwapp.fragment.home.HomeFragment;
import com.calterio.mfwapp.fragment.honey.HoneyFragment;
import com.calterio.mfwapp.fragment.loading.LoadingFragment;
import com.calterio.mfwapp.fragment.notification.NotificationFragment;
import com.calterio.mfwapp.fragment.order.OrderFragment;
import com.calterio.mfwapp.fragment.series.SeriesFragment;
import com.calterio.mfwapp.fragment.setting.SettingFragment;
import com.calterio.mfwapp.view.gallery.GalleryLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

/**
 * The qualifiers give a 360 by 2400 dp screen for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HomeActivityTest extends MfwAppTestBase {

    /** Main-looper time and real time together, so that the server's answers arrive. */
    private static void advance(long millis) throws InterruptedException {
        // Time advances in 50 ms steps of both clocks, so advance(4000) takes 80 steps and about
        // four seconds of real time.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Frames of a sliding drawer: the host draws (and so scrolls) it once per 16 ms. */
    private static void frames(View view) {
        // 60 frames cover 960 ms of looper time; the asserts after each call expect the drawer to
        // have settled within it.
        for (int i = 0; i < 60; i++) {
            view.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /**
     * Whichever fragment currently fills the home_content container.
     */
    private static Fragment content(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.home_content);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Every TextView text is appended, one per line, hidden and empty ones included, so the
        // indexOf checks search the whole tree.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void splashThenHomeDealsFromServer() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Right after setup the loading fragment fills the content; after 4 s the home fragment is
        // expected to have replaced it.
        assertTrue(content(activity) instanceof LoadingFragment);
        advance(4000);
        assertTrue(content(activity) instanceof HomeFragment);

        // The deals are read straight from the replacement server, so the expected texts follow
        // whatever it serves, not fixed values.
        InputStream in = new URL(server.url() + "/mfwapp2/fit/sales").openStream();
        JSONObject data = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data");
        JSONObject deal = data.getJSONArray("tables").getJSONObject(0).getJSONArray("content").getJSONObject(0);
        StringBuilder texts = new StringBuilder();
        collectTexts(content(activity).getView(), texts);
        // The first icon name and the first deal's top_name and price must each appear somewhere
        // in the home page's texts.
        assertTrue(texts.toString(), texts.indexOf(data.getJSONObject("icons").getJSONArray("content")
                .getJSONObject(0).getString("name")) >= 0);
        assertTrue(texts.toString(), texts.indexOf(deal.getString("top_name")) >= 0);
        assertTrue(texts.toString(), texts.indexOf(deal.getString("price")) >= 0);
        GalleryLayout gallery = findGallery(content(activity).getView());
        // The banner gallery is expected to hold one page for each headimgs entry.
        assertEquals(data.getJSONArray("headimgs").length(), gallery.getSize());
    }

    @Test
    public void leftMenuSwitchesSectionsAndUserIconOpensLogin() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        advance(4000);
        View menu = activity.findViewById(R.id.slide_frame);
        // Each row pairs a clickable menu entry with its label; sections holds, at the same index,
        // the fragment that entry must show, the last one being home again.
        int[][] items = {
                { R.id.left_order_rel, R.id.menu_order }, { R.id.left_fav_rel, R.id.menu_fav },
                { R.id.left_notice_rel, R.id.menu_notice }, { R.id.left_coupon_rel, R.id.menu_coupon },
                { R.id.left_honey_shop, R.id.menu_honey_shop }, { R.id.left_series_rel, R.id.menu_series },
                { R.id.left_setting_rel, R.id.menu_setting }, { R.id.nav_home_rel, R.id.menu_home } };
        Class<?>[] sections = { OrderFragment.class, FavFragment.class, NotificationFragment.class,
                CouponFragment.class, HoneyFragment.class, SeriesFragment.class, SettingFragment.class,
                HomeFragment.class };
        int selected = activity.getResources().getColor(R.color.menu_select_color);
        for (int i = 0; i < items.length; i++) {
            menu.findViewById(items[i][0]).performClick();
            // The 300 ms let the click's fragment transaction and any server answers run before
            // the content is checked.
            advance(300);
            assertEquals(sections[i], content(activity).getClass());
            for (int[] item : items) {
                int color = ((TextView) menu.findViewById(item[1])).getCurrentTextColor();
                // Comparing rows by reference checks that only the clicked entry's label has the
                // selected colour and every other label does not.
                assertEquals(item == items[i], color == selected);
            }
        }

        menu.findViewById(R.id.user_icon).performClick();
        // getNextStartedActivity returns the Intent queued by the click, whose component must be
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionLeadsToPirateDialogThatClosesTheApp() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        advance(1500);
        // getLatestDialog returns the dialog shown most recently in this test.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        StringBuilder texts = new StringBuilder();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.indexOf("温馨提示") >= 0);
        // Back is sent to the dialog itself; the test expects the dialog to stay on screen.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // The close button is found by an exact match of its whole text.
        View close = findText(dialog.getWindow().getDecorView(), "关闭");
        close.performClick();
        // Idling runs any work the click posted before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static GalleryLayout findGallery(View view) {
        // Depth-first; the first GalleryLayout found is returned, or null when the tree has none.
        if (view instanceof GalleryLayout) {
            return (GalleryLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GalleryLayout found = findGallery(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        // Only a TextView whose whole text equals the given one matches; a partial match does not.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void backClosesTheDrawerThenAsksAgainBeforeLeaving() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        advance(4000);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer);
        // openDrawer only starts the slide; frames drives it to its end.
        drawer.openDrawer(Gravity.START);
        frames(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // With the drawer open, the first back only closes it, and the activity stays.
        activity.onBackPressed();
        frames(drawer);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        assertFalse(activity.isFinishing());

        // With the drawer closed, back shows the expected toast and the activity still does not
        // finish.
        activity.onBackPressed();
        assertEquals("再按一次退出蚂蜂窝商城", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
