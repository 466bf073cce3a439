/*
 * Checks the search fragment inside HomeActivity end to end. Typing one character fills the
 * suggestion list from the server, and the rows are rendered through the adapter's getView so
 * their text views can be read. Clicking the first row must start SaleListActivity with a
 * saleslist protocol built from that suggestion's key and an encoded title.
 */
package com.calterio.mfwapp.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.HomeActivity;
import com.calterio.mfwapp.activity.sales.SaleListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The older search box in HomeActivity's content area: suggestions as the user types; one opens its list. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest extends MfwAppTestBase {

    @Test
    public void suggestsAsTheUserTypesAndASuggestionOpensItsDeals() throws Exception {
        // This launches HomeActivity the same way as the deal home test, with three seconds of
        // looper time before the content area is replaced.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SearchFragment search = SearchFragment.newInstance(0);
        home.getSupportFragmentManager().beginTransaction().replace(R.id.home_content, search).commit();
        home.getSupportFragmentManager().executePendingTransactions();

        ((EditText) search.getView().findViewById(R.id.search_input_edit)).setText("三");
        ListView list = (ListView) search.getView().findViewById(R.id.search_listview);
        // The adapter may only be set once the reply arrives, so the check tests for null first.
        // Exactly two rows are expected: the city suggestion and the related users and notes row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // A null convertView makes the adapter inflate a fresh row, which can be read without
        // laying out the list.
        View city = list.getAdapter().getView(0, null, list);
        assertEquals("三亚", ((TextView) city.findViewById(R.id.search_content)).getText().toString());
        assertEquals("三亚-特价", ((TextView) city.findViewById(R.id.search_type)).getText().toString());
        View others = list.getAdapter().getView(1, null, list);
        assertEquals("相关的用户/游记", ((TextView) others.findViewById(R.id.search_type)).getText().toString());

        // A null view with position 0 and id 0 still fires the list's item click listener for the
        // first row.
        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SaleListActivity.class.getName(), opened.getComponent().getClassName());
        String protocol = opened.getStringExtra("protocol");
        // Only the prefix and the title parameter are checked, because other parameters may
        // follow. The title must be URI-encoded.
        assertTrue(protocol, protocol.startsWith("mfwapp://page/saleslist?key=sanya&"));
        assertTrue(protocol, protocol.contains("title=" + android.net.Uri.encode("特价")));
    }
}
