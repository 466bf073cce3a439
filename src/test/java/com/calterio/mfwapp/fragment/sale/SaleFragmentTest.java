/*
 * Drives the deal home inside a real HomeActivity and checks what it shows against the payload the
 * test server returns for the same first page. The test swaps SaleFragment into the home content
 * area and waits for the wrapped list adapter to fill. It then fetches the same endpoint directly
 * and compares the row count and first row, the two carousel headers' page labels and subtitle,
 * and the review header's title. Last, it waits for the first bee-grab countdown, checks its day
 * digits, pages the carousel right, and loads more until the list reaches the server's total.
 */
package com.calterio.mfwapp.fragment.sale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.HomeActivity;
import com.calterio.mfwapp.adapter.SaleListAdapter;
import com.calterio.mfwapp.model.sale.SaleListItemModel;
import com.calterio.mfwapp.view.saleheader.NewBeeGrabHeader;
import com.calterio.mfwapp.view.saleheader.SaleAreaHeader;
import com.calterio.mfwapp.view.saleheader.TailCargoHeader;
import com.calterio.mfwapp.view.xlistview.XListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

/** The older deal home in HomeActivity's content area: its headers, countdowns and deal list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SaleFragmentTest extends MfwAppTestBase {

    /**
     * Depth-first search of a view tree for a view of the given type, testing the view itself
     * before its children in child order. Returns null when nothing matches, so a missing header
     * makes the caller fail with a NullPointerException rather than an assertion message.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Reads the whole body from the test base's server as UTF-8 and returns its inner "data"
     * object. Try-with-resources closes the stream even when parsing throws. The assertions
     * compare against this live payload instead of fixed values.
     */
    private static JSONObject get(String path) throws Exception {
        try (InputStream in = new URL(server.url() + path).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data");
        }
    }

    @Test
    public void headersWithCountdownsAndDealsFromServerThenTheNextPage() throws Exception {
        // setup() runs create, start and resume. Three seconds of main-looper time then let the
        // launch's posted and delayed work run before the content area is replaced.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SaleFragment sale = SaleFragment.getInstance();
        // executePendingTransactions makes the commit take effect at once, so getView() is
        // non-null on the next lines.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.home_content, sale).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        XListView list = (XListView) sale.getView().findViewById(R.id.sale_list);
        // Because the list has header views, its adapter is a HeaderViewListAdapter, and the deal
        // rows live in the adapter it wraps.
        SaleListAdapter deals = (SaleListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> deals.getCount() > 0);

        // Offset 0 and limit 20 request the first page, so the adapter count is compared with this
        // page's rows, not with "total".
        JSONObject data = get("/mfwapp2/sales/sales?offset=0&limit=20");
        JSONArray rows = data.getJSONArray("data");
        assertEquals(rows.length(), deals.getCount());
        assertEquals(rows.getJSONObject(0).getString("top_name"), ((SaleListItemModel) deals.getItem(0)).top_name);

        NewBeeGrabHeader grab = find(list, NewBeeGrabHeader.class);
        // The page label reads position/count starting at 1. For example, three entries give
        // "1/3".
        int grabs = data.getJSONArray("fengqiangInfo").length();
        assertEquals(View.VISIBLE, grab.getVisibility());
        assertEquals("1/" + grabs, ((TextView) grab.findViewById(R.id.beegrab_sel_pos)).getText().toString());
        assertEquals(data.getString("fengqiang_subtitle"), ((TextView) grab.findViewById(R.id.beegrab_grabtime)).getText().toString());
        TailCargoHeader tail = find(list, TailCargoHeader.class);
        assertEquals(View.VISIBLE, tail.getVisibility());
        assertEquals("1/" + data.getJSONArray("weihuoInfo").length(),
                ((TextView) tail.findViewById(R.id.tailcargo_sel_pos)).getText().toString());

        SaleAreaHeader reviews = find(list, SaleAreaHeader.class);
        assertEquals(data.getJSONObject("popular_review").getString("title"),
                ((TextView) reviews.findViewById(R.id.sale_area_title)).getText().toString());

        // The first bee-grab deal's page counts down to its end (it is on sale already).
        TextView countdown = (TextView) grab.findViewById(R.id.beegrab_countdown);
        waitFor(() -> "距结束".contentEquals(countdown.getText()));
        // The two day views are joined and parsed, and the result must equal auto_end_time divided
        // by 86400 seconds per day. For example, 190000 gives 2, shown as "0" and "2".
        long end = data.getJSONArray("fengqiangInfo").getJSONObject(0).getLong("auto_end_time");
        String days = ((TextView) grab.findViewById(R.id.day_pre)).getText() + "" + ((TextView) grab.findViewById(R.id.day_tail)).getText();
        assertEquals(end / 86400, Long.parseLong(days));
        // Paging right moves the label from "1/n" to "2/n", so the payload needs at least two
        // bee-grab entries.
        grab.findViewById(R.id.beegrab_btn_right).performClick();
        assertEquals("2/" + grabs, ((TextView) grab.findViewById(R.id.beegrab_sel_pos)).getText().toString());

        // Loading more appends the rest of the list.
        sale.onLoadMore();
        // onLoadMore is called directly instead of scrolling. The test waits until the appended
        // pages bring the count to the first page's "total".
        waitFor(() -> deals.getCount() == data.getInt("total"));
    }
}
