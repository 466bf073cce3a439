/*
 * Opens a deal list through the app's link router and checks what the list shows. The link carries
 * a percent-encoded title and a type. The router starts SaleListActivity, whose top bar must show
 * the title text and whose search bar must stay hidden. The test waits for the two cruise deals
 * the stub server returns, with id 1011 before 1010, then taps a row and expects the deal page for
 * that id.
 */
package com.calterio.mfwapp.activity.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5SaleActivity;
import com.calterio.mfwapp.adapter.SaleListAdapter;
import com.calterio.mfwapp.model.sale.SaleListItemModel;
import com.calterio.mfwapp.protocol.LocalRedirectProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;

/** A deal list opened from a link, as the router opens it. */
@RunWith(RobolectricTestRunner.class)
public class SaleListActivityTest extends MfwAppTestBase {


    @Test
    public void linkListsItsDealsUnderItsTitleAndARowOpensTheDeal() throws Exception {
        // The router needs a calling activity to start from; that activity's shadow records the
        // started intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();  // the page that holds the link
        LocalRedirectProtocol.getInstance().handleH5Url(caller, "mfwapp://page/saleslist?title=%E9%82%AE%E8%BD%AE&type=cruise",
                new ClickTriggerModel("test", "", "", "", null));
        SaleListActivity a = Robolectric.buildActivity(SaleListActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("邮轮", ((TextView) a.findViewById(R.id.topbar_centertext)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.search_layout).getVisibility());

        ListView list = (ListView) a.findViewById(R.id.sale_list);
        // The ListView's adapter is a HeaderViewListAdapter wrapped around the sale adapter, so it
        // is unwrapped to reach the model list. The wait below polls this list's size.
        List<SaleListItemModel> rows = ((SaleListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getmList();
        waitFor(() -> rows.size() == 2);
        assertEquals(1011, rows.get(0).id);
        assertEquals(1010, rows.get(1).id);
        assertEquals("邮轮", rows.get(0).tag_name);

        // Position 1 is the first deal because position 0 is the list's header, so the deal opened
        // is 1011.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(Html5SaleActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1011", detail.getStringExtra(Html5SaleActivity.KEY_ID));
    }
}
