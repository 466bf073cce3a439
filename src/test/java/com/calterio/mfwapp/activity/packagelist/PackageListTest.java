/*
 * Checks the trip-package screens with no server: each screen is started through its launch call
 * from a plain host activity, and the started intent is built into a live screen. The wish detail
 * shows four counted rows and a tool box whose buttons open the exchange and weather screens. The
 * exchange screen must keep a typed amount when it is recreated. A wish-list row is built straight
 * from its adapter, and tapping its foot must unfold the hidden menu.
 */
package com.calterio.mfwapp.activity.packagelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.packagelist.view.PackageListItemView;
import com.calterio.mfwapp.activity.packagelist.view.ToolBoxView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The trip-package screens: wish detail with its rows and tool box, weather, exchange, wish list; no network. */
@RunWith(RobolectricTestRunner.class)
public class PackageListTest extends MfwAppTestBase {

    /** The screens are opened from another screen (their launch adds no NEW_TASK flag). */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Consumes the next started intent, so successive calls see successive launches; the class
     * check fails fast on a wrong screen.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void wishDetailShowsItsRowsAndItsWeatherToolOpensTheWeek() {
        Activity host = host();
        WantDetailActivity.launch(host);
        WantDetailActivity detail = started(host, WantDetailActivity.class);

        LinearLayout menu = (LinearLayout) detail.findViewById(R.id.item_menu);
        // Four rows and, at index 4, the tool box.
        assertEquals(5, menu.getChildCount());
        String[] names = {"攻略", "旅行地", "游记", "酒店"};
        for (int i = 0; i < names.length; i++) {
            PackageListItemView row = (PackageListItemView) menu.getChildAt(i);
            assertEquals(names[i], text(row, R.id.item_name));
            // Each row's count reads 20.
            assertEquals("20", text(row, R.id.item_num));
        }
        ToolBoxView tools = (ToolBoxView) menu.getChildAt(4);
        tools.findViewById(R.id.exchange).performClick();
        // The exchange intent is consumed here, so the next started intent is the weather
        // screen's.
        started(detail, ExchangeActivity.class);

        tools.findViewById(R.id.weather).performClick();
        WeatherActivity weather = started(detail, WeatherActivity.class);
        ListView days = (ListView) weather.findViewById(R.id.listview);
        // A week is seven days.
        assertEquals(7, days.getAdapter().getCount());
        // Builds the seventh day's row directly from the adapter, with no layout needed.
        View day = days.getAdapter().getView(6, null, days);
        assertEquals("星期四(2/27)", text(day, R.id.item_date));
        assertEquals("18°", text(day, R.id.item_max));
        assertEquals("5°", text(day, R.id.item_mix));
    }

    @Test
    public void exchangeKeepsTheAmountAcrossARecreate() {
        Activity host = host();
        ExchangeActivity.launch(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The controller is kept so that the same screen can be recreated.
        ActivityController<ExchangeActivity> c = Robolectric.buildActivity(ExchangeActivity.class, intent).setup();
        ((EditText) c.get().findViewById(R.id.frome_edt)).setText("250");

        // Destroys and rebuilds the screen through saved state; c.get() now returns the new
        // instance.
        c.recreate();
        assertEquals("250", text(c.get().getWindow().getDecorView(), R.id.frome_edt));
    }

    @Test
    public void wishListRowShowsItsWishAndItsFootUnfoldsTheMenu() {
        Activity host = host();
        // The wish is built in memory, so the row shows only what the adapter receives.
        List<WantListItemModel> wishes = new ArrayList<>();
        WantListItemModel wish = new WantListItemModel();
        wish.setNotice("机票特价");
        wish.setAddress("清迈");
        wish.setDate("3月");
        wishes.add(wish);
        ListView list = new ListView(host);
        list.setAdapter(new WantListBaseAdapter(host, wishes));
        host.setContentView(list);
        // Runs the pending main-thread work so the list has created its first row.
        shadowOf(Looper.getMainLooper()).idle();

        View row = list.getChildAt(0);
        assertEquals("机票特价", text(row, R.id.item_tejia_text));
        assertEquals("清迈", text(row, R.id.item_address));
        assertEquals("3月", text(row, R.id.item_time));
        LinearLayout menu = (LinearLayout) row.findViewById(R.id.item_menu);
        assertEquals(5, menu.getChildCount());
        // Folded: hidden, and pulled up by a negative bottom margin.
        assertEquals(View.GONE, menu.getVisibility());
        assertTrue(((LinearLayout.LayoutParams) menu.getLayoutParams()).bottomMargin < 0);

        row.findViewById(R.id.item_foot_text).performClick();
        // One second of looper time lets the unfold run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, menu.getVisibility());
        // Unfolded: shown, with the margin back at zero.
        assertEquals(0, ((LinearLayout.LayoutParams) menu.getLayoutParams()).bottomMargin);
    }
}
