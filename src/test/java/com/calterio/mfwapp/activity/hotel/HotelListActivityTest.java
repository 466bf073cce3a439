/*
 * Tests a city's hotel list for a two-night weekday stay. Expected rows come from serverIds, which
 * queries the same list_page endpoint for the same city, dates, price range and order, first page
 * of 20. The main case checks the first page and the next page. It then narrows the price range
 * with the RangeBar, switches the sort to most orders and opens the first hotel's detail with the
 * stay dates. The other cases check that clicking the footer opens nothing and that the left price
 * handle can be dragged back to zero without moving the right one.
 */
package com.calterio.mfwapp.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.hotel.HotelDetailModel;
import com.calterio.mfwapp.model.hotel.HotelListItemModel;
import com.calterio.mfwapp.view.rangebar.RangeBar;
import com.calterio.mfwapp.view.xlistview.XListView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

/** A city's hotels, as the hotel search opens them: price range, sort, next page, a row's detail. */
@RunWith(RobolectricTestRunner.class)
public class HotelListActivityTest extends HotelTestBase {

    /**
     * The Monday strictly after today, so the stay dates are in the future. OUT two days later
     * gives the 住2晚 used at launch.
     */
    private static final LocalDate IN = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));
    private static final LocalDate OUT = IN.plusDays(2);

    /** The hotel rows (the list's refresh header, the screen's header and the load-more footer left out). */
    private static List<HotelListItemModel> rows(XListView list) {
        // Rows are kept by type, so the headers and the footer drop out however many there are. A
        // missing adapter gives an empty list.
        List<HotelListItemModel> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (a.getItem(i) instanceof HotelListItemModel) out.add((HotelListItemModel) a.getItem(i));
        }
        return out;
    }

    private static List<String> ids(List<HotelListItemModel> rows) {
        // Order is kept, so comparing two id lists also compares their order.
        List<String> out = new ArrayList<>();
        for (HotelListItemModel m : rows) out.add(m.getId());
        return out;
    }

    /** The ids the server lists for the same city, dates, price range and order (first page). */
    private static List<String> serverIds(String min, String max, String order) throws Exception {
        // A fixed page size of 20 at offset 0 matches the app's first page. The default listing is
        // compared with min and max left empty.
        JSONArray list = call("GET", "/api2/hotel/list_page?city_id=10030&check_in_date=" + IN + "&check_out_date=" + OUT
                + "&min_price=" + min + "&max_price=" + max + "&order=" + order + "&offset=0&size=20", null)
                .getJSONObject("data").getJSONObject("list").getJSONArray("list");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) out.add(list.getJSONObject(i).getString("id"));
        return out;
    }

    @Test
    public void priceRangeAndSortChangeTheRowsTheNextPageLoadsAndARowOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HotelListActivity.launch(app, "10030", "三亚", IN + "住2晚", IN.toString(), OUT.toString());
        HotelListActivity a = Robolectric.buildActivity(HotelListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        XListView list = (XListView) a.findViewById(R.id.hotel_list);
        // 20 of the city's 26 hotels fit on the first page.
        waitFor("the first page", () -> rows(list).size() == 20);
        assertEquals("三亚有26家酒店", text(a.getWindow().getDecorView(), R.id.hotel_num_text));
        assertEquals(serverIds("", "", "comment_d"), ids(rows(list)));      // most comments first
        assertEquals(25, rows(list).get(0).getComment().getAmount());

        ListAdapter adapter = list.getAdapter();
        adapter.getView(adapter.getCount() - 1, null, list).performClick();   // the load-more footer
        // 26 rows means the footer added the remaining 6 to the first 20.
        waitFor("the next page", () -> rows(list).size() == 26);

        layout(a);
        RangeBar bar = (RangeBar) a.findViewById(R.id.price_seekbar);
        // Dragging the left handle from the bar's start to its middle lands on index 2, the ￥300
        // mark, as the last test confirms.
        drag(bar, 0, bar.getWidth() / 2f);                    // from ￥300
        List<String> from300 = serverIds("300", "", "comment_d");
        waitFor("the rows from ￥300", () -> ids(rows(list)).equals(from300));
        // Dragging the right handle from the end to three quarters lands on index 3, the ￥500
        // mark; the left handle stays at index 2.
        drag(bar, bar.getWidth(), bar.getWidth() * 0.75f);    // up to ￥500
        assertEquals(2, bar.getLeftIndex());
        assertEquals(3, bar.getRightIndex());
        List<String> inRange = serverIds("300", "500", "comment_d");
        waitFor("the rows in the price range", () -> ids(rows(list)).equals(inRange));
        // The range must return some hotels but fewer than a page, so the filter visibly cuts
        // rows.
        assertTrue(inRange.size() > 0 && inRange.size() < 20);
        for (HotelListItemModel m : rows(list)) {
            int price = Integer.parseInt(m.getPrice());
            // Both bounds are inclusive; a non-numeric price would make parseInt throw.
            assertTrue(m.getPrice(), price >= 300 && price <= 500);
        }

        a.findViewById(R.id.search_order).performClick();
        // The sort button opens a popup window, and its order_booking entry is clicked.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.order_booking).performClick();   // most orders first
        List<String> byOrders = serverIds("300", "500", "order_d");
        // The new order must differ from the previous one, or the wait below would pass without
        // the sort doing anything.
        assertTrue(!byOrders.equals(inRange));
        waitFor("the rows by orders", () -> ids(rows(list)).equals(byOrders));
        assertEquals("订单最多", text(a.getWindow().getDecorView(), R.id.search_order));

        // Position 2 is the first hotel, after the list's refresh header at 0 and the screen's
        // header at 1.
        list.performItemClick(null, 2, 0);                    // the first hotel
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the row as a serialized HotelDetailModel carrying the first hotel's
        // id, with both stay dates as plain strings.
        assertEquals(byOrders.get(0), ((HotelDetailModel) detail.getSerializableExtra("key_hotelModel")).mId);
        assertEquals(IN.toString(), detail.getStringExtra("key_date"));
        assertEquals(OUT.toString(), detail.getStringExtra("key_check_out"));
    }

    @Test
    public void aTapOnTheFooterRowOpensNoHotel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HotelListActivity.launch(app, "10030", "三亚", IN + "住2晚", IN.toString(), OUT.toString());
        HotelListActivity a = Robolectric.buildActivity(HotelListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        XListView list = (XListView) a.findViewById(R.id.hotel_list);
        waitFor("the first page", () -> rows(list).size() == 20);
        // The last position is the footer. Clicking it must start no activity, so
        // getNextStartedActivity returns null.
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);   // the load-more footer
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void theLeftPriceHandleDragsBackDown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HotelListActivity.launch(app, "10030", "三亚", IN + "住2晚", IN.toString(), OUT.toString());
        HotelListActivity a = Robolectric.buildActivity(HotelListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        layout(a);
        RangeBar bar = (RangeBar) a.findViewById(R.id.price_seekbar);
        // The layout call before the drags gives the bar its width, so half the width is the ￥300
        // mark.
        drag(bar, 0, bar.getWidth() / 2f);                    // from ￥300
        assertEquals(2, bar.getLeftIndex());
        drag(bar, bar.getWidth() / 2f, 0);                    // back to ￥0
        assertEquals(0, bar.getLeftIndex());
        // Dragging the left handle back reaches index 0, and the untouched right handle stays at
        // 4, the bar's top index.
        assertEquals(4, bar.getRightIndex());
    }
}
