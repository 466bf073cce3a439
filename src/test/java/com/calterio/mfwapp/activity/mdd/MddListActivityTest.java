/*
 * Checks the destination catalogue screen against the stub server: the recommended groups, a
 * region tap that fills the city rows, and searches by name. Rows are read from the model lists
 * inside the list wrappers. Each detail row holds several destinations side by side, read through
 * its numbered name and id fields.
 */
package com.calterio.mfwapp.activity.mdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.mdddetail.MddDetailActivity;
import com.calterio.mfwapp.common.listViewWrapper.DefaultListViewWrapper;
import com.fo.export.model.ModelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The older destination catalogue: recommended groups, the root destinations and a destination's children. */
@RunWith(RobolectricTestRunner.class)
public class MddListActivityTest extends MfwAppTestBase {

    private static List<ModelItem> rows(MddListActivity activity, int wrapper) {
        return ((DefaultListViewWrapper) activity.findViewById(wrapper)).getModel().modelItemList;
    }

    @Test
    public void listsTheRootDestinationsAndADestinationsChildren() throws Exception {
        MddListActivity activity = Robolectric.buildActivity(MddListActivity.class).setup().get();
        ListView recommended = (ListView) activity.findViewById(R.id.recommendlv);
        // Three recommended groups come from the server, the first being 国内.
        waitFor(() -> recommended.getAdapter().getCount() == 3);
        assertEquals("国内", ((RecomendModel) recommended.getAdapter().getItem(0)).name);

        // 国内: its regions; the first one's cities follow at once.
        activity.findViewById(R.id.mdd_inter).performClick();
        // Both lists must fill: four regions and, for the first region, one row of cities.
        waitFor(() -> rows(activity, R.id.mdd_list_view).size() == 4 && rows(activity, R.id.mdd_list_detil_view).size() == 1);
        assertEquals("华北", ((MddModel) rows(activity, R.id.mdd_list_view).get(0)).name);
        assertEquals("北京", ((MddDetilModel) rows(activity, R.id.mdd_list_detil_view).get(0)).name);

        // A tap on 华南 lists its cities, two a row.
        ListView regions = (ListView) activity.findViewById(R.id.list_view);
        // getView builds a fresh row for position 2 and its layout is clicked, so the click
        // handler has to be set inside getView.
        regions.getAdapter().getView(2, null, regions).findViewById(R.id.mdd_list_item_layout).performClick();
        waitFor(() -> "广州".equals(((MddDetilModel) rows(activity, R.id.mdd_list_detil_view).get(0)).name));
        MddDetilModel cities = (MddDetilModel) rows(activity, R.id.mdd_list_detil_view).get(0);
        // The second cell of the first row holds 三亚 with id 10030.
        assertEquals("三亚", cities.name2);
        assertEquals(10030, cities.mddId2);
    }

    @Test
    public void theRightCellOfASearchResultOpensItsOwnDestination() throws Exception {
        MddListActivity activity = Robolectric.buildActivity(MddListActivity.class).setup().get();
        TextView input = (TextView) activity.findViewById(R.id.search_input_edit);
        input.setText("西南");
        // The search is started through the keyboard's search action.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // found is taken before the search answers and then polled, so the wait can end only if
        // the wrapper fills this same list.
        List<ModelItem> found = rows(activity, R.id.mddview_warpper);
        waitFor(() -> found.size() == 1);
        ListView results = (ListView) activity.findViewById(R.id.mddview_listview);
        // The third cell's image is tapped, so the opened screen must carry that cell's id and not
        // the first cell's.
        results.getAdapter().getView(0, null, results).findViewById(R.id.mdd_detil_item_image_3).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MddDetailActivity.class.getName(), opened.getComponent().getClassName());
        // -1 as the default makes a missing extra fail the comparison.
        assertEquals(((MddDetilModel) found.get(0)).mddId3, opened.getIntExtra("MDD_ID", -1));
        assertEquals("丽江", ((MddDetilModel) found.get(0)).name3);
    }

    @Test
    public void aSearchWithNoMatchShowsNoRowsWithoutAParserError() throws Exception {
        MddListActivity activity = Robolectric.buildActivity(MddListActivity.class).setup().get();
        TextView input = (TextView) activity.findViewById(R.id.search_input_edit);
        input.setText("无此地名");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        DefaultListViewWrapper found = (DefaultListViewWrapper) activity.findViewById(R.id.mddview_warpper);
        // The wait is for the refresh to end, not for rows, since no rows ever come.
        waitFor(() -> !found.isRefreshing());
        // The parser's exceptions are caught and logged by DataObserver, so a crash shows there.
        assertTrue(ShadowLog.getLogsForTag("DataObserver").isEmpty());
        assertEquals(0, rows(activity, R.id.mddview_warpper).size());
    }
}
