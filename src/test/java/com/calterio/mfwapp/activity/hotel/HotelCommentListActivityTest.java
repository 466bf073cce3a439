/*
 * Tests a hotel's comment list opened for hotel 3001. rows() and row() hide the XListView's
 * refresh header and load-more footer, so row 0 is the first comment. The first case pages from 20
 * to 25 comments. It then taps useful on row 0, expects the count to rise by one at once and the
 * button to disable, waits for the server's stored count, and refreshes to see that count
 * reloaded. The second case marks row 1, waits for the server and the latest dialog, and checks
 * that load-more still appends the second page.
 */
package com.calterio.mfwapp.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.view.hotelcommentview.CommentModel;
import com.calterio.mfwapp.view.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A hotel's comments, as its detail screen opens them: pages, and 'useful' counts one up. */
@RunWith(RobolectricTestRunner.class)
public class HotelCommentListActivityTest extends HotelTestBase {

    /** Comment rows (the list's refresh header and load-more footer left out). */
    private static int rows(XListView list) {
        // Subtracts the header and footer, e.g. 22 adapter items give 20 comments. A missing
        // adapter counts as 0, so the condition can run before the list is set up.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    private static CommentModel row(XListView list, int i) {
        // Adding 1 skips the refresh header at adapter position 0.
        return (CommentModel) list.getAdapter().getItem(i + 1);
    }

    @Test
    public void pagesTheCommentsAndCountsUsefulOneUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HotelCommentListActivity.launch(app, "3001");
        HotelCommentListActivity a = Robolectric.buildActivity(HotelCommentListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        XListView list = (XListView) a.findViewById(R.id.comment_listview);
        waitFor("the first page", () -> rows(list) == 20);
        assertEquals("50025", row(list, 0).id);                      // newest first

        ListAdapter adapter = list.getAdapter();
        adapter.getView(adapter.getCount() - 1, null, list).performClick();   // the load-more footer
        waitFor("the second page", () -> rows(list) == 25);
        // After the second page, the oldest comment 50001 sits last at row 24.
        assertEquals("50001", row(list, 24).id);

        String before = row(list, 0).praise_num;
        // Adapter position 1 is comment row 0 because of the header. This view is the one checked
        // for the count and the disabled button.
        View first = adapter.getView(1, null, list);
        first.findViewById(R.id.comment_useful).performClick();
        // The count is read right after the click with no wait, so the shown number rises locally
        // before the server answers.
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), text(first, R.id.comment_count));
        assertFalse(first.findViewById(R.id.comment_useful).isEnabled());

        String after = String.valueOf(Integer.parseInt(before) + 1);
        // commentPraise(0) is compared with the expected count, and the test waits for a match
        // before refreshing so the reloaded page can show it.
        waitFor("the mark on the server", () -> after.equals(commentPraise(0)));
        list.startRefresh();
        // Requiring 20 rows again shows that a refresh replaces the two loaded pages with the
        // first page instead of appending to them. The count on row 0 must now come back from the
        // server.
        waitFor("the refreshed count", () -> rows(list) == 20 && row(list, 0).praise_num.equals(after));
    }

    @Test
    public void loadsMoreAfterAUsefulTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HotelCommentListActivity.launch(app, "3001");
        HotelCommentListActivity a = Robolectric.buildActivity(HotelCommentListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        XListView list = (XListView) a.findViewById(R.id.comment_listview);
        waitFor("the first page", () -> rows(list) == 20);

        // Row 1: the other case marks row 0, and the server counts a mark once per device.
        String after = String.valueOf(Integer.parseInt(row(list, 1).praise_num) + 1);
        ListAdapter adapter = list.getAdapter();
        // Adapter position 2 is comment row 1, matching the count computed above.
        adapter.getView(2, null, list).findViewById(R.id.comment_useful).performClick();
        waitFor("the mark on the server", () -> after.equals(commentPraise(1)));
        // idle() runs the main-thread work already queued by the answer before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the mark's answer", () -> !ShadowDialog.getLatestDialog().isShowing());

        // Load-more is tapped only after the dialog has closed, so the second page loads with no
        // dialog open.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();   // the load-more footer
        waitFor("the second page", () -> rows(list) == 25);
    }
}
