/*
 * Opens the guides screen and reads its contents through the adapters. It first checks the counts
 * of the two grid views, then the group and child names in the expandable list after each top-bar
 * tab. The helpers groups and children collect names by casting adapter items to ChildrenModel and
 * StrategyModel, so they throw ClassCastException if the adapter holds other types. Group indexes
 * count from 0.
 */
package com.calterio.mfwapp.activity.strategy;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The travel guides: the recommended groups in their rows, the inland and foreign groups with their destinations. */
@RunWith(RobolectricTestRunner.class)
public class StrategyActivityTest extends MfwAppTestBase {

    private static List<String> groups(ExpandableListAdapter a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getGroupCount(); i++) out.add(((ChildrenModel) a.getGroup(i)).getName());
        return out;
    }

    private static List<String> children(ExpandableListAdapter a, int group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getChildrenCount(group); i++) out.add(((StrategyModel) a.getChild(group, i)).getName());
        return out;
    }

    @Test
    public void listsTheGuideGroupsAndTheirChildren() throws Exception {
        StrategyActivity a = Robolectric.buildActivity(StrategyActivity.class).setup().get();
        GridView hot = (GridView) a.findViewById(R.id.hot_gridview);
        // The hot grid is awaited until it has an adapter. The honeymoon grid is read right after
        // without waiting, so it must be filled by then.
        waitFor(() -> hot.getAdapter() != null);
        assertEquals(5, hot.getAdapter().getCount());
        assertEquals(2, ((GridView) a.findViewById(R.id.honeymoon_gridview)).getAdapter().getCount());

        // The inland tab fills the shared expandable list. Index 3 is the fourth group, whose
        // three destinations are checked below.
        a.findViewById(R.id.topbar_inland_layout).performClick();
        ExpandableListView inland = (ExpandableListView) a.findViewById(R.id.expandableListView);
        ExpandableListAdapter in = inland.getExpandableListAdapter();
        assertEquals(Arrays.asList("华北", "华东", "华南", "西南", "港澳台"), groups(in));
        assertEquals(Arrays.asList("成都", "昆明", "丽江"), children(in, 3));
        inland.expandGroup(3);

        a.findViewById(R.id.topbar_foreign_layout).performClick();
        // The list view and its adapter are fetched again after switching tabs, because the
        // foreign tab gives the list different groups.
        ExpandableListAdapter out = ((ExpandableListView) a.findViewById(R.id.expandableListView)).getExpandableListAdapter();
        assertEquals(Arrays.asList("东南亚", "日韩"), groups(out));
        assertEquals(Arrays.asList("东京", "大阪", "首尔"), children(out, 1));
    }
}
