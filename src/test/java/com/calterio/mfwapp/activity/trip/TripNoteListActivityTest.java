/*
 * Walks the travel-note feed end to end. The first page and a five-item carousel load, and the
 * pull-up footer fetches two more pages until a short page removes it. A row opens Html5Activity
 * on the note's page, and the top bar's search finds notes by a word in their titles. The helper
 * rows filters any adapter's items by model type, and ids maps the feed's note items to their ids,
 * so every count leaves out the header and footer rows.
 */
package com.calterio.mfwapp.activity.trip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The travel-note feed: carousel and pages of notes from the server, search by word, a note opens its page. */
@RunWith(RobolectricTestRunner.class)
public class TripNoteListActivityTest extends MfwAppTestBase {

    /** The rows of a list that are of the given model type (header and footer left out). */
    private static <T> List<T> rows(ListView list, Class<T> type) {
        List<T> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A null adapter gives an empty result, so a wait can start before the adapter is set.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (type.isInstance(a.getItem(i))) out.add(type.cast(a.getItem(i)));
        }
        return out;
    }

    private static List<Integer> ids(ListView list) {
        List<Integer> out = new ArrayList<>();
        for (TripNoteListModel.TripNoteListModelItem n : rows(list, TripNoteListModel.TripNoteListModelItem.class)) out.add(n.id);
        return out;
    }

    @Test
    public void feedShowsTheCarouselAndPagesOnSearchFindsNotesByWordAndANoteOpensItsPage() throws Exception {
        TripNoteListActivity a = Robolectric.buildActivity(TripNoteListActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listview);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        // Waits for both 12 feed rows and the carousel's adapter, since the checks below read
        // both.
        waitFor(() -> ids(list).size() == 12 && pager.getAdapter() != null);
        // the server's first page: the 12 newest notes; the carousel: the five top notes
        assertEquals(5001, (int) ids(list).get(0));
        assertEquals(5012, (int) ids(list).get(11));
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("亚龙湾五日慢生活，海水蓝得不像话", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.trip_ad).getVisibility());

        // the list's pull-up footer loads the next pages; the short last page ends paging
        DefaultListViewWrapper wrapper = (DefaultListViewWrapper) a.findViewById(R.id.listviewwrapper);
        wrapper.onClickPullUpView();
        // Each full page holds 12 notes, so the second page brings the count to 24, starting at
        // note 5013.
        waitFor(() -> ids(list).size() == 24);
        assertEquals(5013, (int) ids(list).get(12));
        wrapper.onClickPullUpView();
        // The third page has 10 notes, fewer than 12, so paging ends and the footer is removed: 12
        // + 12 + 10 = 34.
        waitFor(() -> ids(list).size() == 34);
        assertEquals(0, list.getFooterViewsCount());

        // a row opens the note's page
        list.getAdapter().getView(1, null, list).performClick();
        // The row at adapter position 1 is note 5001, the first note, because one header row sits
        // at position 0.
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
        // The page address passed in the KEY_URL extra is built from the note's id.
        assertEquals("http://m.travelnotes.example/i/5001.html", page.getStringExtra(Html5Activity.KEY_URL));

        // search: the notes whose title holds the word
        a.findViewById(R.id.topbar_rightbutton).performClick();
        EditText input = (EditText) a.findViewById(R.id.search_input_edit);
        input.setText("潜水");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = (ListView) a.findViewById(R.id.search_listview);
        waitFor(() -> rows(results, TripSearchListModel.TripSearchListModelItem.class).size() == 2);
        List<String> titles = new ArrayList<>();
        for (TripSearchListModel.TripSearchListModelItem r : rows(results, TripSearchListModel.TripSearchListModelItem.class)) titles.add(r.title);
        assertEquals(Arrays.asList("蜈支洲岛潜水初体验", "三亚潜水考证记"), titles);
        // The click goes to the title view inside the row; the second result opens the page of
        // note 5032.
        results.getAdapter().getView(1, null, results).findViewById(R.id.trip_search_title).performClick();
        assertEquals("http://m.travelnotes.example/i/5032.html",
                shadowOf(a).getNextStartedActivity().getStringExtra(Html5Activity.KEY_URL));
    }
}
