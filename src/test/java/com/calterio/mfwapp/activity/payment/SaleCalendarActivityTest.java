/*
 * Checks the list calendar against the stub server's inventory for deal 1001, package 1. The test
 * fetches the inventory over plain HTTP and parses it with the app's parser. It then builds the
 * rows a caller would pass: for each month, a title row followed by week rows. The launch intent
 * goes through a Parcel before the activity is built, so the rows must survive serialization.
 * Among the rows that are laid out, the test finds the first real day with stock, checks its price
 * label, taps it and expects a booking intent for that day's cid.
 */
package com.calterio.mfwapp.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.calendar.SaleCalendarActivity;
import com.calterio.mfwapp.model.ParseFactory;
import com.calterio.mfwapp.model.calendar.SaleCalendarItem;
import com.calterio.mfwapp.model.calendar.SaleCalendarSelectedModel;
import com.calterio.mfwapp.utility.CalendarUtil;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The older list calendar opened from a deal's page: its days and prices; a day opens booking. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SaleCalendarActivityTest extends BookingTestBase {

    @Test
    public void listsTheDealsDaysAndADayOpensBookingForIt() throws Exception {
        signIn("lin@example.com", "travel123");
        // The parser only reads the task's data bytes here, so the task is filled by hand instead
        // of being run.
        HttpDataTask task = new HttpDataTask();
        try (InputStream in = new URL(server.url() + "/mfwapp2/sales/calendarinventory?sales_id=1001&c_id=1").openStream()) {
            task.data = in.readAllBytes();
        }
        SaleCalendarSelectedModel calendar = ParseFactory.getInstance().parseSaleSelectedCalendar(task);
        // The rows as the calendar reads them: a month title, then the month's weeks.
        ArrayList<List<SaleCalendarItem>> rows = new ArrayList<>();
        // The map's iteration order sets the row order, and its first key must also be the title
        // of the first list row.
        for (Map.Entry<String, List<SaleCalendarItem>> month : calendar.itemMaps.entrySet()) {
            rows.add(CalendarUtil.getTitleList(month.getKey()));
            // The week rows include items flagged isFakeData, which the day search below skips.
            rows.addAll(CalendarUtil.getSaleCalendarList(
                    CalendarUtil.makeFakeItem(month.getKey(), new ArrayList<>(month.getValue()))));
        }
        Intent launch = new Intent().putExtra("itemList", (Serializable) rows).putExtra("from", "html5")
                .putExtra("saleId", "1001").putExtra("cal_id", "1");
        // Starting an activity writes its extras to a parcel: the rows must survive that.
        Parcel parcel = Parcel.obtain();
        // Writing, rewinding to 0 and reading back delivers the rows as a started activity would
        // receive them.
        launch.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The intent read back from the parcel has no component, so the target class is set before
        // building.
        received.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SaleCalendarActivity.class);
        SaleCalendarActivity activity = Robolectric.buildActivity(SaleCalendarActivity.class, received).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.calendar_listview);
        assertEquals(rows.size(), list.getAdapter().getCount());
        assertEquals(calendar.itemMaps.keySet().iterator().next(),
                ((TextView) list.getChildAt(0).findViewById(R.id.sale_calendar_yearmonth)).getText().toString());
        // The first day on sale shows its price and stock; a tap opens booking for that day.
        SaleCalendarItem day = null;
        View cell = null;
        // Row 0 is the first month's title, so the search starts at 1 and stops at the first
        // match. It covers only rows the ListView has laid out as children, which is why the
        // config uses a tall screen.
        for (int r = 1; r < list.getChildCount() && cell == null; r++) {
            List<SaleCalendarItem> week = rows.get(r);
            for (int c = 0; c < week.size() && cell == null; c++) {
                if (!week.get(c).isFakeData && week.get(c).inventory > 0) {
                    day = week.get(c);
                    // Each day cell is tagged with its column index within the week.
                    cell = list.getChildAt(r).findViewWithTag(c);
                    assertEquals("￥" + day.price, ((TextView) ((ViewGroup) list.getChildAt(r))
                            .findViewById(getId("sale_calendar_price" + c))).getText().toString());
                }
            }
        }
        assertNotNull(cell);
        cell.performClick();
        Intent booking = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaleOrderReadyActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("1001", booking.getStringExtra("id"));
        assertEquals(day.cid, ((SaleCalendarItem) booking.getSerializableExtra("calendarItem")).cid);
    }

    /**
     * Looks up a generated view id by its field name, so the price view of column c is
     * sale_calendar_price followed by c. An unknown name throws NoSuchFieldException.
     */
    private static int getId(String name) throws Exception {
        return R.id.class.getField(name).getInt(null);
    }
}
