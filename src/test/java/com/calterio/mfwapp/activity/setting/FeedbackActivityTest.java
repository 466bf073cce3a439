/*
 * Opens the feedback screen through its launch helper from a bare host activity, posts a
 * suggestion, then checks the message row and what the stub server stored. The reply does not
 * arrive on the calling thread, so the test idles the main looper in a loop until the message list
 * has a row or ten seconds pass. The row must show the sent text with its time and no spinner, the
 * server must keep the suggestion, and the input box must be emptied.
 */
package com.calterio.mfwapp.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen's 'feedback' item: a suggestion is posted and the server's reply row shows. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest extends MfwAppTestBase {

    @Test
    public void aSuggestionIsPostedAndItsReplyRowShows() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get(); // the settings screen's activity
        FeedbackActivity.launch(host, new ClickTriggerModel("更多", "更多", "", "", null));
        Intent started = shadowOf(host).getNextStartedActivity();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
        ListView list = (ListView) feedback.findViewById(R.id.feedback_msg_list);

        ((EditText) feedback.findViewById(R.id.input_edit)).setText("希望能按出发日期筛选特价");
        feedback.findViewById(R.id.input_send_btn).performClick();
        // Waits at most ten seconds, idling the main looper every 20 ms so that posted replies
        // reach the list. A timeout falls through to the count assertion, which then fails on 0.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("希望能按出发日期筛选特价", ((TextView) row.findViewById(R.id.right_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.msg_time).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.msg_progress).getVisibility());   // taken: sent, no spinner
        // The server's state keeps guest suggestions in order, so only the newest entry, the last
        // one, is checked.
        JSONArray kept = (JSONArray) server.state.get("account.guestSuggestions");
        assertEquals("希望能按出发日期筛选特价", kept.getJSONObject(kept.length() - 1).getString("content"));
        // A successful send clears the input box.
        assertTrue(((EditText) feedback.findViewById(R.id.input_edit)).getText().toString().isEmpty());
    }
}
