/*
 * Drives the home screen until its deal list is loaded, then checks the rows FitSaleListAdapter
 * draws and that tapping a deal row opens that deal. The adapter's items mix table headers (type
 * 0) and deal rows (type 1). The ListView puts its own header views before them, so list positions
 * and adapter indexes differ by the number of those headers.
 */
package com.calterio.mfwapp.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.HomeActivity;
import com.calterio.mfwapp.activity.html5.Html5SaleActivity;
import com.calterio.mfwapp.model.sale.FitSaleListItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The home page's deal tables (HomeFragment's list drawn by FitSaleListAdapter). */
@RunWith(RobolectricTestRunner.class)
public class FitSaleListAdapterTest extends MfwAppTestBase {


    @Test
    public void aDealRowOpensItsDeal() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));        // the splash, then the home page
        waitFor(() -> home.findViewById(R.id.sale_list) != null);
        ListView list = (ListView) home.findViewById(R.id.sale_list);
        // A ListView with header views wraps its adapter in a HeaderViewListAdapter, so the deal
        // adapter is taken from inside that wrapper.
        FitSaleListAdapter tables = (FitSaleListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> tables.getCount() > 1);
        assertEquals(0, ((FitSaleListItemModel) tables.getItem(0)).type);   // the first table's header
        FitSaleListItemModel deal = (FitSaleListItemModel) tables.getItem(1);
        assertEquals(1, deal.type);
        for (int i = 0; i < tables.getCount(); i++) {                      // each row from its own start time
            FitSaleListItemModel row = (FitSaleListItemModel) tables.getItem(i);
            View drawn = tables.getView(i, null, list);
            // Only deal rows with a negative auto_sales_time must show the fixed countdown label
            // checked here. The row id serves as the assertion message, and a time that is not an
            // integer fails the test with a parse error.
            if (row.type == 1 && Integer.parseInt(row.auto_sales_time) < 0)
                assertEquals(row.id, "距结束", ((TextView) drawn.findViewById(R.id.beegrab_countdown)).getText().toString());
        }

        // Position 3 is the two list headers plus adapter index 1, the deal checked above.
        list.performItemClick(null, 2 + 1, 0);                              // refresh header, banner, row 1
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(Html5SaleActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(deal.id, detail.getStringExtra(Html5SaleActivity.KEY_ID));
    }
}
