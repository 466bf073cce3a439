/*
 * Checks a destination page against the test server: the header, module grid and first page of
 * notes load for one destination id. A footer tap adds the next page of notes without adding the
 * modules again. The hotel module starts the hotel list for the same destination. The second test
 * points the server address at a dead port to make one page fail, then restores it and checks that
 * retry loads that same page.
 */
package com.calterio.mfwapp.activity.mdddetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.hotel.HotelListActivity;
import com.calterio.mfwapp.plv.LoadAndRetryBar;
import com.calterio.mfwapp.plv.PullRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A destination's page: its modules and notes from the server, the next page, the hotel entry. */
@RunWith(RobolectricTestRunner.class)
public class MddDetailActivityTest extends MfwAppTestBase {

    /**
     * Keeps only the note models, so header, footer or other rows in the adapter don't change the
     * counts.
     */
    private static List<MddDetailItemModel> notes(ListView list) {
        List<MddDetailItemModel> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof MddDetailItemModel) out.add((MddDetailItemModel) a.getItem(i));
        }
        return out;
    }

    /**
     * Lists the module types in grid order; the hotel test relies on this order to find its
     * position.
     */
    private static List<String> types(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add(((MddDetailModule) grid.getAdapter().getItem(i)).type);
        return out;
    }

    private static String text(MddDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Takes the first Button among the bar's direct children; an AssertionError means the bar has
     * none.
     */
    private static Button retryButton(LoadAndRetryBar bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof Button) return (Button) bar.getChildAt(i);
        }
        throw new AssertionError("no retry button");
    }

    /**
     * MDD_ID goes in as an int, while the hotel list later receives the id as a String.
     */
    private static MddDetailActivity open(int mddId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MddDetailActivity.class).putExtra("MDD_ID", mddId);
        return Robolectric.buildActivity(MddDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheModulesAndNotesPagesOnAndTheHotelEntryOpensTheDestinationsHotels() throws Exception {
        MddDetailActivity a = open(10030);
        PullRefreshView list = (PullRefreshView) a.findViewById(R.id.mdd_detail_lv);
        GridView grid = (GridView) a.findViewById(R.id.mdd_header_grid);
        // A first page holds 20 notes, although the header announces 21.
        waitFor(() -> notes(list).size() == 20);
        assertEquals("三亚", text(a, R.id.mdd_header_city));
        assertEquals("- 中国", text(a, R.id.mdd_header_country));
        assertEquals("20~27°C", text(a, R.id.mdd_header_temperature));
        assertEquals("有21篇三亚精彩游记", text(a, R.id.mdd_header_tripcount));
        List<String> all = Arrays.asList("poi", "guide", "hotel", "live", "qa", "along");
        assertEquals(all, types(grid));

        // the footer loads the next page; the modules are not listed twice
        list.getFootView().performClick();
        // The 21st note, id 5033, is the only one on the second page.
        waitFor(() -> notes(list).size() == 21);
        assertEquals(5033, notes(list).get(20).id);
        assertEquals(all, types(grid));

        // the hotel entry opens the hotel list of this destination
        grid.performItemClick(null, 2, 2);
        Intent hotels = shadowOf(a).getNextStartedActivity();
        assertEquals(HotelListActivity.class.getName(), hotels.getComponent().getClassName());
        assertEquals("10030", hotels.getStringExtra("city_id"));
        assertEquals("三亚", hotels.getStringExtra("city_name"));
    }

    @Test
    public void aFailedPageOffersRetryWhichLoadsTheSamePage() throws Exception {
        MddDetailActivity a = open(10030);
        PullRefreshView list = (PullRefreshView) a.findViewById(R.id.mdd_detail_lv);
        waitFor(() -> notes(list).size() == 20);
        // The bar and its button are taken before the failure so that the same view objects are
        // checked afterwards.
        LoadAndRetryBar bar = list.getFootView();
        Button retryButton = retryButton(bar);
        // the next page can't be had: the footer offers a retry
        System.setProperty("mfwapp.server", "http://127.0.0.1:1");
        bar.performClick();
        waitFor(() -> retryButton.getVisibility() == View.VISIBLE);
        // Puts the test server back before the retry, so the retry can succeed.
        System.setProperty("mfwapp.server", server.url());
        retryButton.performClick();
        waitFor(() -> notes(list).size() == 21);
        assertEquals(5033, notes(list).get(20).id);
        // A successful retry hides the button again.
        assertEquals(View.GONE, retryButton.getVisibility());
    }
}
