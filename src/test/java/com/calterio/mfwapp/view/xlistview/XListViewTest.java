/*
 * Builds an XListView with a three-row adapter and a listener that counts onRefresh and onLoadMore
 * calls. It checks that startRefresh calls onRefresh once while pull refresh is enabled, and that
 * a click on the load-more footer calls onLoadMore only while pull load is enabled. JUnit makes a
 * new instance for each test method, so both counters start at 0 in every test.
 */
package com.calterio.mfwapp.view.xlistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XListViewTest {
    private int refreshes;
    private int loads;

    private XListView newList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        return list;
    }

    @Test
    public void startRefreshCallsOnRefresh() {
        XListView list = newList();
        list.setPullRefreshEnable(true);
        list.startRefresh();
        assertEquals(1, refreshes);
    }

    @Test
    public void footerLoadsMoreOnlyWhilePullLoadIsEnabled() {
        XListView list = newList();
        // setAdapter wraps the ArrayAdapter with the header and footer, so getAdapter returns a
        // HeaderViewListAdapter.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // refresh header, three rows, load-more footer
        assertEquals(5, adapter.getCount());
        // With one header and three rows at positions 1 to 3, position 4 is the footer, the last
        // of 5.
        android.view.View footer = adapter.getView(4, null, list);

        list.setPullLoadEnable(true);
        footer.performClick();
        assertEquals(1, loads);

        // The first load is stopped before pull load is disabled, so the second click tests only
        // the disabled state; loads must stay at 1.
        list.stopLoadMore();
        list.setPullLoadEnable(false);
        footer.performClick();
        assertEquals(1, loads);
    }
}
