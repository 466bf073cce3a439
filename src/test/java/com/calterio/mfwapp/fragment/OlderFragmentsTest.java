/*
 * Runs three older fragments inside small host activities and checks their screens against the
 * test server. The left menu needs a host implementing OnSlideMenuClickListener, and MfwFragment
 * needs one implementing the view package's OnActionBarClickListener; each of these hosts records
 * what the fragment passes to it. TripPlanFragment is shown in a plain FragmentActivity. The host
 * helper attaches a fragment synchronously, so its views can be searched right after.
 */
package com.calterio.mfwapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.calterio.mfwapp.Global;
import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.MfwActivity;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.activity.mdddetail.MddDetailActivity;
import com.calterio.mfwapp.adapter.TripPlanMenuAdapter;
import com.calterio.mfwapp.adapter.model.HotMddModel;
import com.calterio.mfwapp.adapter.model.MenuFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The older left menu, home and trip plan fragments, each in a host of the kind their code expects. */
@RunWith(RobolectricTestRunner.class)
public class OlderFragmentsTest extends MfwAppTestBase {

    /** A host for LeftFragment: it reports the tapped menu item to its activity's OnSlideMenuClickListener. */
    public static class MenuHost extends FragmentActivity implements OnSlideMenuClickListener {
        /**
         * Id of the last menu item reported, 0 until a click.
         */
        int clicked;

        @Override
        public void onSlideMenuClick(int id) {
            clicked = id;
        }
    }

    /** A host for MfwFragment: its home icon hands the first main tab to the activity. */
    public static class HomeHost extends FragmentActivity implements com.calterio.mfwapp.view.OnActionBarClickListener {
        /**
         * jumpurl from the last action bar click, null until one happens.
         */
        String jump;

        @Override
        public void onActionBarClick(String jumpurl, String title) {
            jump = jumpurl;
        }
    }

    /**
     * Creates the activity through setup, adds the fragment to the activity's content view and
     * runs the transaction at once, since commit alone only schedules it.
     */
    private static <T extends FragmentActivity> T host(Class<T> type, Fragment fragment) {
        T host = Robolectric.buildActivity(type).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    @After
    public void forgetNewVersion() {
        // hasNewVersion is static, so it is cleared after each test to keep a value set during one
        // test from reaching the next.
        Global.hasNewVersion = false;
    }

    @Test
    public void leftMenuShowsTheGuestTheNewVersionAndReportsItsItems() throws Exception {
        MenuHost host = host(MenuHost.class, new LeftFragment());
        // No user is logged in, so the menu shows its guest panel.
        assertEquals(View.VISIBLE, host.findViewById(R.id.linear_not_login).getVisibility());
        assertEquals("V1.0", ((TextView) host.findViewById(R.id.left_version)).getText().toString());
        // the server's newest version (code 2) is newer than the app's (1)
        waitFor(() -> host.findViewById(R.id.new_version).getVisibility() == View.VISIBLE);

        host.findViewById(R.id.left_notice_rel).performClick();
        assertEquals(R.id.left_notice_rel, host.clicked);
        // The tapped item takes the selected colour, while the others, such as home, keep the
        // normal one.
        assertEquals(host.getResources().getColor(R.color.menu_select_color),
                ((TextView) host.findViewById(R.id.menu_notice)).getCurrentTextColor());
        assertEquals(host.getResources().getColor(R.color.menu_normal_color),
                ((TextView) host.findViewById(R.id.menu_home)).getCurrentTextColor());
    }

    @Test
    public void tripPlanTurnsTheEarthAndItsGridShowsTheMenu() {
        FragmentActivity host = host(FragmentActivity.class, TripPlanFragment.newInstance(0));
        // The earth image's background animation is expected to be running once the fragment is
        // shown.
        assertTrue(((AnimationDrawable) host.findViewById(R.id.tripplan_want_go_img).getBackground()).isRunning());

        GridView grid = (GridView) host.findViewById(R.id.tripplan_menu_grid);
        ((TripPlanMenuAdapter) grid.getAdapter()).refreshData(MenuFactory.getInstance().getDefaultMenu().mHomeMenuList);
        // The grid is filled by hand with the default menu's home list, which gives nine cells.
        assertEquals(9, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("目的地", ((TextView) first.findViewById(R.id.trip_menu_name)).getText().toString());
        assertEquals(R.drawable.menu_mdd,
                Shadows.shadowOf(((android.widget.ImageView) first.findViewById(R.id.trip_menu_icon)).getDrawable()).getCreatedFromResId());
        // The ninth cell, index 8, has an empty name.
        View blank = grid.getAdapter().getView(8, null, grid);
        assertEquals("", ((TextView) blank.findViewById(R.id.trip_menu_name)).getText().toString());
    }

    @Test
    public void olderHomeShowsTheServersTripPlanAndOpensItsEntries() throws Exception {
        HomeHost host = host(HomeHost.class, MfwFragment.newInstance(0));
        GridView grid = (GridView) host.findViewById(R.id.tripplan_menu_grid);
        AdapterView<?> hot = (AdapterView<?>) host.findViewById(R.id.trip_hot_lv);
        // Both the menu grid and the hot list are filled from server responses, so the test waits
        // for both.
        waitFor(() -> grid.getAdapter().getCount() == 9 && hot.getAdapter().getCount() > 0);
        // the hot cities of destinations.json, in its order
        assertEquals(9, hot.getAdapter().getCount());
        assertEquals("北京", ((HotMddModel) hot.getAdapter().getItem(0)).name);

        View sales = grid.getAdapter().getView(3, null, grid);
        assertEquals("特价", ((TextView) sales.findViewById(R.id.trip_menu_name)).getText().toString());
        assertEquals("限时", ((TextView) sales.findViewById(R.id.trip_menu_tip)).getText().toString());
        // Cell 3 is the sales entry with its time-limited tip. Tapping it opens the web screen
        // with that entry's title and the server's sales URL.
        grid.performItemClick(sales, 3, 3);
        Intent web = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), web.getComponent().getClassName());
        assertEquals("特价", web.getStringExtra("title"));
        assertEquals(server.url() + "/sales/", web.getStringExtra("url"));
        // opening it removes its alert for this requester
        waitFor(() -> server.state.get("mine.removedAlerts").toString().contains("sales"));

        // The first hot city opens its destination screen with id 10065.
        hot.performItemClick(null, 0, 0);
        Intent mdd = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(MddDetailActivity.class.getName(), mdd.getComponent().getClassName());
        assertEquals(10065, mdd.getIntExtra("MDD_ID", -1));

        host.findViewById(R.id.home_mfw).performClick();
        // The home icon passes the first of MfwActivity.TAGS to the host as jumpurl.
        assertEquals(MfwActivity.TAGS[0], host.jump);
    }
}
