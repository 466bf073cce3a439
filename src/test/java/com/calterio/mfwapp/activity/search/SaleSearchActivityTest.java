/*
 * Drives the deal search screen and reads results straight from the list's backing adapter. The
 * helper rows unwraps the list's header wrapper to reach the SaleListAdapter rows. The helper
 * search types a keyword and fires the keyboard's search action, which is what starts each query.
 * The first test pages results, checks the saved history and the hot-word chips, then tries a word
 * with no match. The second test applies the departure-city filter and then clears it. Row counts
 * are awaited with waitFor rather than asserted at once, because the rows come from server
 * replies.
 */
package com.calterio.mfwapp.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.adapter.SaleListAdapter;
import com.calterio.mfwapp.model.sale.SaleFilterItemKVO;
import com.calterio.mfwapp.model.sale.SaleListItemModel;
import com.calterio.mfwapp.utility.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Catalog;

/** The deal search screen as the home page's search icon opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class SaleSearchActivityTest extends MfwAppTestBase {


    /**
     * The list has extra views around it, so getAdapter returns a HeaderViewListAdapter. The
     * double cast reaches the SaleListAdapter beneath it and throws ClassCastException if the
     * adapter is ever not wrapped this way.
     */
    private static List<SaleListItemModel> rows(SaleSearchActivity a) {
        ListView list = (ListView) a.findViewById(R.id.sale_search_list);
        return ((SaleListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getmList();
    }

    /**
     * Setting the text alone starts nothing. onEditorAction with IME_ACTION_SEARCH acts as the
     * keyboard's search key, which the screen listens for.
     */
    private static void search(SaleSearchActivity a, String keyword) {
        EditText input = (EditText) a.findViewById(R.id.sale_search_input);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void keywordPagesIntoHistoryHotWordSearchesAndNoMatchShowsEmpty() throws Exception {
        SaleSearchActivity a = Robolectric.buildActivity(SaleSearchActivity.class).setup().get();
        ViewGroup hot = (ViewGroup) a.findViewById(R.id.hot_flowLayout);
        // All six hot-word chips must be laid out before the loop below can find the one to click.
        waitFor(() -> hot.getChildCount() == 6);

        search(a, "自由行");
        waitFor(() -> rows(a).size() == 10);
        ListView list = (ListView) a.findViewById(R.id.sale_search_list);
        // The last adapter position is the load-more footer. Clicking the view it returns asks for
        // the next page, which takes the rows from 10 to 13, so the second page holds 3 rows.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick(); // load more
        waitFor(() -> rows(a).size() == 13);
        // History still holds the keyword only once, so loading more pages does not record it
        // again.
        assertEquals(Arrays.asList("自由行"), SharedPreferencesUtil.getInstance(a).getHistoryList());
        ViewGroup history = (ViewGroup) a.findViewById(R.id.history_flowLayout);
        assertEquals("自由行", ((TextView) history.getChildAt(0)).getText().toString());

        ((EditText) a.findViewById(R.id.sale_search_input)).setText("");
        // Clicks whichever chip carries the wanted text, wherever it sits among the six.
        for (int i = 0; i < hot.getChildCount(); i++) {
            if ("三亚".equals(((TextView) hot.getChildAt(i)).getText().toString())) hot.getChildAt(i).performClick();
        }
        waitFor(() -> rows(a).size() == 2);
        for (SaleListItemModel row : rows(a)) assertEquals("三亚", row.destination);
        // History is newest first: the chip's word goes in front of the typed keyword.
        assertEquals(Arrays.asList("三亚", "自由行"), SharedPreferencesUtil.getInstance(a).getHistoryList());

        search(a, "火星");
        // An unmatched word shows the empty-state view, and the backing rows drop to zero instead
        // of keeping the last results.
        waitFor(() -> a.findViewById(R.id.search_sale_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(a).size());
    }

    @Test
    public void filterRowRequeriesAndTheAllRowRemovesIt() throws Exception {
        SaleSearchActivity a = Robolectric.buildActivity(SaleSearchActivity.class).setup().get();
        search(a, "自由行");
        waitFor(() -> rows(a).size() == 10);

        ListView choices = (ListView) a.findViewById(R.id.sale_filter_list);
        // Opening the departure-city button fills the shared choices list, so the lookup of the
        // city's position has to come after this click.
        a.findViewById(R.id.btn_sale_start_place).performClick();
        int shanghai = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if ("上海".equals(((SaleFilterItemKVO) choices.getAdapter().getItem(i)).name)) shanghai = i;
        }
        choices.performItemClick(null, shanghai, shanghai);
        waitFor(() -> rows(a).size() == 4);
        // Catalog reads the server's own deal data, so each returned row is checked by its
        // departure field rather than by what the screen shows.
        Catalog catalog = new Catalog(server);
        for (SaleListItemModel row : rows(a)) assertEquals("上海", catalog.deal(row.id).optString("dept"));
        assertEquals("上海", ((TextView) a.findViewById(R.id.sale_filter_splace_text)).getText().toString());

        a.findViewById(R.id.btn_sale_start_place).performClick();
        // Position 0 is the 'all' entry. Picking it drops the filter, the unfiltered first page of
        // ten comes back, and the button label returns to its default text.
        choices.performItemClick(null, 0, 0);
        waitFor(() -> rows(a).size() == 10);
        assertEquals("出发地", ((TextView) a.findViewById(R.id.sale_filter_splace_text)).getText().toString());
    }
}
