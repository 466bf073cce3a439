/*
 * Checks the destination picker end to end: a link handled by the redirect protocol starts the
 * picker, and the test builds that started intent into a live screen. It waits for the three
 * cascading lists to fill from the server, then switches the first list to a region shown as a
 * grid. Tapping a city in the grid starts the deal search with the chosen item, and the search
 * screen is then built from that intent and waits for its results.
 */
package com.calterio.mfwapp.activity.mdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.search.SaleSearchActivity;
import com.calterio.mfwapp.model.mdd.SaleMddItemModel;
import com.calterio.mfwapp.protocol.LocalRedirectProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The deals' destination browser, as the router opens it. */
@RunWith(RobolectricTestRunner.class)
public class SaleMddActivityTest extends MfwAppTestBase {


    /**
     * Reads the row's model from the adapter, not from a laid-out view, so rows off screen can be
     * read too.
     */
    private static String name(ListView list, int i) {
        return ((SaleMddItemModel) list.getAdapter().getItem(i)).name;
    }

    @Test
    public void showsTheTreeAndALeafOpensTheSearchForIt() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();  // the page that holds the link
        LocalRedirectProtocol.getInstance().handleH5Url(caller, "mfwapp://page/destination", new ClickTriggerModel("test", "", "", "", null));
        // Builds the picker from the intent the router started from the caller, so a wrong route
        // fails here.
        SaleMddActivity a = Robolectric.buildActivity(SaleMddActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        ListView first = (ListView) a.findViewById(R.id.lv_first);
        ListView second = (ListView) a.findViewById(R.id.lv_sencond);
        ListView third = (ListView) a.findViewById(R.id.lv_third);
        // The lists fill asynchronously; the first list is complete at three regions.
        waitFor(() -> first.getAdapter().getCount() == 3);
        assertEquals("国内", name(first, 0));
        // The second and third lists are already filled for the first region without any tap.
        assertEquals("华东", name(second, 0));                 // three levels: the first region open
        assertEquals("全部", name(third, 0));

        // Position and id 2 pick the third region, which replaces the cascading lists with the
        // city grid.
        first.performItemClick(null, 2, 2);                    // 出境: a grid of cities
        GridView grid = (GridView) a.findViewById(R.id.gv_hot_mdd);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Stays -1 when no row is named 东京; with several matches the last one wins.
        int tokyo = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("东京".equals(((SaleMddItemModel) grid.getAdapter().getItem(i)).name)) tokyo = i;
        }
        grid.performItemClick(null, tokyo, tokyo);
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SaleSearchActivity.class.getName(), search.getComponent().getClassName());
        // The search receives the whole item under "mdditem", and its key is what it searches by.
        assertEquals("tokyo", ((SaleMddItemModel) search.getSerializableExtra("mdditem")).key);

        SaleSearchActivity s = Robolectric.buildActivity(SaleSearchActivity.class, search).setup().get();
        ListView results = (ListView) s.findViewById(R.id.sale_search_list);
        // Four rows are the refresh header, two deals and the footer.
        waitFor(() -> results.getAdapter().getCount() == 2 + 2);  // refresh header, 2 deals, footer
    }
}
