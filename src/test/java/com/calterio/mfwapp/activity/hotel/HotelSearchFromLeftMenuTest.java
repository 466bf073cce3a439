/*
 * Walks the hotel search from the home screen's menu item to the hotel list under Robolectric
 * against the stub server. The home activity starts the city picker and the calendar for a result.
 * Each is built by hand from the recorded intent and driven, and its result is handed back through
 * receiveResult, since started activities do not run on their own. The search intent's city and
 * dates are checked before the list screen is built from that same intent.
 */
package com.calterio.mfwapp.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.HomeActivity;
import com.calterio.mfwapp.activity.search.MddSearchActivity;
import com.calterio.mfwapp.model.MddItemModel;
import com.calterio.mfwapp.view.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;

/**
 * From the start: the left menu's hotel item, a city from the picker, dates, search, the city's
 * hotels; the search's sale button leads home again.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelSearchFromLeftMenuTest extends HotelTestBase {

    /**
     * Returns the first position whose item's name equals name, or -1 when none does; every item
     * must be an MddItemModel or the cast throws.
     */
    private static int indexOf(ListAdapter a, String name) {
        for (int i = 0; i < a.getCount(); i++) {
            if (name.equals(((MddItemModel) a.getItem(i)).name)) return i;
        }
        return -1;
    }

    @Test
    public void theHotelItemSearchesACityPickedInThePickerForTheChosenDates() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.nav_hotel_rel).performClick();
        // The hotel search view appears only after the click, so its button is polled for.
        waitFor("the hotel search", () -> home.findViewById(R.id.hotel_search_btn) != null);

        home.findViewById(R.id.hotel_select_city).performClick();            // the destination picker
        ShadowActivity.IntentForResult pickCity = shadowOf(home).getNextStartedActivityForResult();
        MddSearchActivity picker = Robolectric.buildActivity(MddSearchActivity.class, pickCity.intent).setup().get();
        picker.findViewById(R.id.search_gn_rel).performClick();              // domestic regions
        ListView regions = (ListView) picker.findViewById(R.id.homesearch_mdd_list);
        waitFor("the regions", () -> indexOf(regions.getAdapter(), "华南") >= 0);
        int south = indexOf(regions.getAdapter(), "华南");
        // The row view is passed as null; position and id both carry the region's index.
        regions.performItemClick(null, south, south);
        GridView cities = (GridView) picker.findViewById(R.id.area_gridview);
        waitFor("the region's cities", () -> cities.getAdapter().getCount() > 0 && indexOf(cities.getAdapter(), "三亚") >= 0);
        int sanya = indexOf(cities.getAdapter(), "三亚");
        cities.performItemClick(null, sanya, sanya);
        // The picker's own result code and data go back to the home screen, which fills the city
        // label from them.
        shadowOf(home).receiveResult(pickCity.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("三亚", text(home.getWindow().getDecorView(), R.id.hotel_city_value));

        home.findViewById(R.id.hotel_select_time).performClick();            // the dates
        ShadowActivity.IntentForResult pickDates = shadowOf(home).getNextStartedActivityForResult();
        CalendarViewActivity calendar = Robolectric.buildActivity(CalendarViewActivity.class, pickDates.intent).setup().get();
        ListView days = (ListView) calendar.findViewById(R.id.calendar_list);
        // Rows 1 and 3 are check-in and check-out: 3 − 1 = 2 nights, matching the "住2晚" suffix and
        // a check-out two days after the check-in of tomorrow asserted below.
        days.performItemClick(null, 1, 1);
        days.performItemClick(null, 3, 3);
        // RESULT_OK is passed directly instead of being read from the calendar's shadow.
        shadowOf(home).receiveResult(pickDates.intent, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
        LocalDate in = LocalDate.now().plusDays(1);
        assertTrue(text(home.getWindow().getDecorView(), R.id.hotel_date).endsWith("住2晚"));

        home.findViewById(R.id.hotel_search_btn).performClick();
        Intent listIntent = shadowOf(home).getNextStartedActivity();
        // 10030 is the id carried by the city picked in the picker.
        assertEquals("10030", listIntent.getStringExtra("city_id"));
        assertEquals(in.toString(), listIntent.getStringExtra("check_in_date"));
        assertEquals(in.plusDays(2).toString(), listIntent.getStringExtra("check_out_date"));
        HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, listIntent).setup().get();
        XListView hotels = (XListView) list.findViewById(R.id.hotel_list);
        // The wait is for exactly 2 + 20 + 1 = 23 adapter rows, while the heading reports 26
        // hotels, so the total is checked on the label and not counted from the rows.
        waitFor("Sanya's hotels", () -> hotels.getAdapter() != null && hotels.getAdapter().getCount() == 2 + 20 + 1);
        assertEquals("三亚有26家酒店", text(list.getWindow().getDecorView(), R.id.hotel_num_text));

        home.findViewById(R.id.topbar_rightbutton_image).performClick();      // the sale button: home again
        // Home is back once the hotel search's button can no longer be found in the activity.
        waitFor("the home page", () -> home.findViewById(R.id.hotel_search_btn) == null);
    }
}
