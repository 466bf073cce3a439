/*
 * Robolectric tests that drive the deal booking screen against the stub server and check what it
 * shows and what the server stores. One test reaches the screen through the sale page's buy link,
 * picks a day, adds an adult and submits, then checks the pay screen's intent, the new order and
 * the stock. Another makes a package sell from today and looks for the today label among the
 * calendar's visible cells. A third fills the cart up to its limit and confirms leaving, and the
 * last builds a cart row directly through TrolleyListAdapter.
 */
package com.calterio.mfwapp.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.adapter.TrolleyListAdapter;
import com.calterio.mfwapp.model.order.BookingItemModel;
import com.calterio.mfwapp.model.order.TrolleyItemModel;
import com.calterio.mfwapp.protocol.LocalRedirectProtocol;
import com.calterio.mfwapp.view.bookcategory.CategoryView;
import com.calterio.mfwapp.view.calendar.CalendarselectedGridView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Catalog;
import stubserver.Orders;

/** Booking a deal: from the sale page's buy link to an unpaid order; the cart and its rows. */
@RunWith(RobolectricTestRunner.class)
public class SaleOrderReadyActivityTest extends BookingTestBase {

    /**
     * setup() runs the activity through create, start and resume with the given intent, so its
     * views exist when the test reads them.
     */
    private static SaleOrderReadyActivity open(Intent launch) {
        return Robolectric.buildActivity(SaleOrderReadyActivity.class, launch).setup().get();
    }

    /**
     * Reads a package's current stock from the server's catalog: deal is the deal id, pkg the
     * index into its packages array.
     */
    private static int stock(long deal, int pkg) {
        return Catalog.objects(new Catalog(server).deal(deal).optJSONArray("packages")).get(pkg).optInt("stock");
    }

    @Test
    public void bookAndSubmitMakesAnUnpaidOrderAndOpensPay() throws Exception {
        signIn("lin@example.com", "travel123");
        // Taken before booking so the last check can confirm that submitting took the three adults
        // off this package's stock.
        int stockBefore = stock(1001, 0);
        MfwApp app = MfwApp.getInstance();
        // The link goes through the redirect protocol, which starts the booking screen from the
        // application; the next line takes that started intent to build it.
        LocalRedirectProtocol.getInstance().handleH5Url(app, "mfwapp://page/product/submit?id=1001", TRIGGER);
        SaleOrderReadyActivity a = open(shadowOf(app).getNextStartedActivity());

        // The deal's packages, the first in stock chosen; its calendar; the user's booker.
        ViewGroup categories = (ViewGroup) a.findViewById(R.id.order_info_category_layout);
        // The category tree loads asynchronously, so the test polls until the single CategoryView
        // is there.
        waitFor("the category tree", () -> categories.getChildCount() == 1);
        ViewGroup buttons = ((CategoryView) categories.getChildAt(0)).getFlowLayout();
        assertEquals("海景大床房 2人", ((TextView) buttons.getChildAt(0)).getText().toString());
        assertEquals("家庭套房 2大1小", ((TextView) buttons.getChildAt(1)).getText().toString());
        // The first package in stock starts selected without a tap.
        assertTrue(buttons.getChildAt(0).isSelected());
        assertEquals("林晓", text(a, R.id.order_username));

        // A date loads that day's items at their least counts: 2 adults, no child, 1 room.
        pickFirstBookableDay(a);
        ViewGroup items = (ViewGroup) a.findViewById(R.id.bookingitem_container);
        // Three item rows for the chosen day, at their least counts; the third holds the rooms,
        // checked below.
        waitFor("the day's items", () -> items.getChildCount() == 3);
        assertEquals("￥2999", text(a, R.id.total_fee));

        // A third adult: the server prices it, with the room difference of the odd adult.
        items.getChildAt(0).findViewById(R.id.order_num_increase).performClick();
        // The server prices three adults here: 5148.50 is 650 of room difference on top of
        // 4498.50, which is one and a half times the two-adult 2999.
        waitFor("the new price", () -> text(a, R.id.total_fee).equals("￥5148.50"));
        assertEquals("(含650元单房差)", text(a, R.id.room_balance_price));
        // An odd third adult raises the room count from 1 to 2.
        assertEquals("2", ((TextView) items.getChildAt(2).findViewById(R.id.order_num_text)).getText().toString());

        a.findViewById(R.id.submit_sale_order_btn).performClick();
        // peek leaves the intent queued so the next line can still take it.
        waitFor("the pay screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderConfirmPayActivity.class.getName(), pay.getComponent().getClassName());
        List<JSONObject> orders = Orders.of(server).ofUser("10001");
        // Exactly one order for this user means the submit created it once.
        assertEquals(1, orders.size());
        JSONObject order = orders.get(0);
        assertEquals(order.getString("trade_id"), pay.getStringExtra("trade_id"));
        assertEquals("1001", pay.getStringExtra("sale_id"));
        assertEquals(Orders.UNPAID, order.getInt("status"));
        assertEquals(5148.5, order.getDouble("total_fee"), 0.001);
        JSONObject good = order.getJSONArray("goods").getJSONObject(0);
        assertEquals(3, good.getInt("amount"));
        assertEquals(2, good.getInt("room_amount"));
        assertEquals("13800000001", order.getJSONObject("booker").getString("booker_tel"));
        // The order's amount of 3 adults is what comes off the stock.
        assertEquals(stockBefore - 3, stock(1001, 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void todayOnSaleShowsAsTodayInTheCalendar() throws Exception {
        signIn("lin@example.com", "travel123");
        JSONObject pkg = Catalog.objects(new Catalog(server).deal(1004).optJSONArray("packages")).get(0);
        int firstDay = pkg.getInt("first_day");
        pkg.put("first_day", 0);                                               // on sale from today
        // pkg is the server's own catalog object, so first_day is put back in finally for the
        // tests that follow.
        try {
            MfwApp app = MfwApp.getInstance();
            SaleOrderReadyActivity.launch(app, "1004", TRIGGER);
            SaleOrderReadyActivity a = open(shadowOf(app).getNextStartedActivity());
            pickFirstBookableDay(a);
            List<String> dates = new ArrayList<>();
            for (CalendarselectedGridView grid : descendants(a.findViewById(R.id.calender_view), CalendarselectedGridView.class)) {
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {                  // every cell, drawn or not
                    View cell = grid.getAdapter().getView(i, null, grid);
                    // Only visible cells are read; the rest are skipped.
                    if (cell.getVisibility() == View.VISIBLE) dates.add(((TextView) cell.findViewById(R.id.tv_cal_date)).getText().toString());
                }
            }
            assertTrue(dates.toString(), dates.contains("今天"));
        } finally {
            pkg.put("first_day", firstDay);
        }
    }

    @Test
    public void theSameDayMergesInTheCartWithinItsLimitAndLeavingAsks() throws Exception {
        signIn("lin@example.com", "travel123");
        MfwApp app = MfwApp.getInstance();
        SaleOrderReadyActivity.launch(app, "1004", TRIGGER);
        SaleOrderReadyActivity a = open(shadowOf(app).getNextStartedActivity());
        pickFirstBookableDay(a);
        ViewGroup items = (ViewGroup) a.findViewById(R.id.bookingitem_container);
        // Deal 1004 has a single item row for the day.
        waitFor("the day's items", () -> items.getChildCount() == 1);
        View add = a.findViewById(R.id.bt_add_to_trolley);
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        assertEquals("(1)", text(a, R.id.tv_trolley_itemnums));
        // The first add puts one entry in the cart at the item's price of 2199.
        assertEquals("2199", text(a, R.id.need_pay_price));

        // Three more of the same day (priced on the phone: no room difference) merge into it.
        View more = items.getChildAt(0).findViewById(R.id.order_num_increase);
        more.performClick();
        more.performClick();
        // Two increases raise the count to 3, and 6597 is 3 × 2199.
        assertEquals("￥6597", text(a, R.id.total_fee));
        add.performClick();
        assertEquals("(1)", text(a, R.id.tv_trolley_itemnums));
        // The same day merges into the existing entry: still one entry, with 2199 + 6597 = 8796.
        assertEquals("8796", text(a, R.id.need_pay_price));

        // Three more would pass the 5 allowed: refused, the cart stays.
        add.performClick();
        assertEquals("所选商品最多可购买5份", ShadowToast.getTextOfLatestToast());
        assertEquals("8796", text(a, R.id.need_pay_price));

        // Back does not finish the screen at once; it asks first, so the screen keeps running
        // until the dialog's confirm is tapped.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor("the question", () -> dialogText() != null);
        assertTrue(dialogText(), dialogText().contains(a.getString(R.string.sale_order_ready_back_conform)));
        assertFalse(a.isFinishing());
        tapDialog("确定");
        waitFor("leaving", a::isFinishing);
    }

    @Test
    public void aCartRowShowsItsRoomsWhateverItemFollowsThem() {
        TrolleyItemModel entry = new TrolleyItemModel();
        // The linked map keeps insertion order, so the rooms item (type 0) comes before the adults
        // item (type 1).
        for (int type : new int[] {0, 1}) {                                    // the rooms, then the adults
            BookingItemModel item = new BookingItemModel();
            item.type = type;
            item.orderNumber = 2;
            entry.mBookingItemModelLinkedHashMap.put(type, item);
        }
        TrolleyListAdapter adapter = new TrolleyListAdapter(MfwApp.getInstance());
        adapter.cleanAndRefreshData(Arrays.asList(entry));
        // A null convertView makes the adapter inflate a new row.
        View row = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_trolley_item_room).getVisibility());
        // The row shows the count of the rooms item, 2, whatever item comes after it.
        assertEquals("房间:2", ((TextView) row.findViewById(R.id.tv_trolley_item_room)).getText().toString());
    }
}
