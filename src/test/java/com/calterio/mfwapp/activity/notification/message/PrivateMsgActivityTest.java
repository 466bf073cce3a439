/*
 * Checks the private-message thread with one user against the server the social base provides. The
 * screen is opened through its launch call, and its rows are checked to show the other user's
 * messages on the left and the user's own on the right. Sending is checked on two levels: what the
 * list shows and what the server thread holds, read back directly. A second test fills the thread
 * past one page and checks which messages come up first.
 */
package com.calterio.mfwapp.activity.notification.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.personalinfo.SocialTestBase;
import com.fo.export.httplistviewwrapper.ListViewWrapper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The private-message thread with another user, opened by its launch call. */
@RunWith(RobolectricTestRunner.class)
public class PrivateMsgActivityTest extends SocialTestBase {

    /**
     * Reads the thread straight from the server, bypassing the screen: the first 20 messages from
     * offset 0.
     */
    private static JSONArray thread() throws Exception {
        return call("GET", "/app2/message/private_message_thread?user_id=10002&size=20&offset=0", null)
                .getJSONObject("data").getJSONArray("list");
    }

    @Test
    public void theThreadShowsBothSidesAndASentMessageStaysOnTheServer() throws Exception {
        signIn("lin@example.com", "travel123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // User id and name go through launch; the name becomes the top bar title.
        PrivateMsgActivity.launch(host, "10002", "阿云", new ClickTriggerModel("t", "t", "", "", null));
        PrivateMsgActivity chat = Robolectric.buildActivity(PrivateMsgActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        View screen = chat.getWindow().getDecorView();
        assertEquals("阿云", text(screen, R.id.topbar_centertext));
        ListViewWrapper list = (ListViewWrapper) screen.findViewById(R.id.privatemsg_wrapper);
        // The seeded thread holds three messages.
        waitFor(() -> rows(list) == 3);
        // Each row holds both a left and a right layout, and the sender decides which one is
        // shown.
        View theirs = row(list, 0), mine = row(list, 1);
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.msg_left_layout).getVisibility());
        assertEquals("下个月去三亚，有酒店推荐吗？", text(theirs, R.id.left_content));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.msg_right_layout).getVisibility());
        assertEquals("亚龙湾那家海景酒店不错", text(mine, R.id.right_content));

        EditText input = (EditText) screen.findViewById(R.id.input_edit);
        screen.findViewById(R.id.input_send_btn).performClick();           // empty: nothing is sent
        // Gives any send a chance to happen before showing that neither the list nor the server
        // grew.
        advance(300);
        assertEquals(3, rows(list));
        assertEquals(3, thread().length());

        input.setText("月底出发，到时候见");
        screen.findViewById(R.id.input_send_btn).performClick();
        // The new row shows before the server answers.
        waitFor(() -> rows(list) == 4);                                     // shown at once, while it goes
        PrivateMsgModelItem sent = (PrivateMsgModelItem) list.getAdapter().getItem(3);
        assertTrue(sent.mIsSelf);
        assertEquals("月底出发，到时候见", text(row(list, 3), R.id.right_content));
        // The item's status reaching 0 is taken as the send having finished, and only then is the
        // server read back.
        waitFor(() -> sent.mStatus == 0);
        JSONArray kept = thread();
        assertEquals(4, kept.length());
        assertEquals("月底出发，到时候见", kept.getJSONObject(3).getString("content"));
        assertEquals(1, kept.getJSONObject(3).getInt("is_from_myself"));
        // A finished send clears the input.
        assertFalse(input.getText().length() > 0);
    }

    @Test
    public void aLongThreadOpensOnItsNewestMessages() throws Exception {
        signIn("lin@example.com", "travel123");
        // Posts twenty own messages directly to the server, so the thread holds 23: three seeded
        // plus these.
        for (int i = 1; i <= 20; i++) call("POST", "/message/send_private_message", "user_id=10002&content=" + i);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateMsgActivity.launch(host, "10002", "阿云", new ClickTriggerModel("t", "t", "", "", null));
        PrivateMsgActivity chat = Robolectric.buildActivity(PrivateMsgActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ListViewWrapper list = (ListViewWrapper) chat.findViewById(R.id.privatemsg_wrapper);
        // One page of 20 is shown, so the three oldest messages are left out.
        waitFor(() -> rows(list) == 20);                                    // one page: the latest 20 of 23
        assertEquals("20", text(row(list, 19), R.id.right_content));
        // Oldest at the top: "1" at row 0 and "20" at row 19, the newest.
        assertEquals("1", text(row(list, 0), R.id.right_content));
    }
}
