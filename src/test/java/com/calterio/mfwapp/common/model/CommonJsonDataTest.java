/*
 * Feeds raw JSON bytes to CommonJsonData.processCommonData and checks its effects. A need_login
 * response returns null and broadcasts the need-login action. A normal response returns an object,
 * stores the unread counts and tokens in MfwCommon's static state, and broadcasts the message
 * counts.
 */
package com.calterio.mfwapp.common.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calterio.mfwapp.Global;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.common.MfwCommon;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The envelope every list response passes through. */
@RunWith(RobolectricTestRunner.class)
public class CommonJsonDataTest extends MfwAppTestBase {

    /**
     * Collects, in the order sent, the action of each broadcast that Robolectric recorded on the
     * application.
     */
    private List<String> broadcasts() {
        List<String> actions = new ArrayList<String>();
        for (Intent i : shadowOf(MfwApp.getInstance()).getBroadcastIntents()) {
            actions.add(i.getAction());
        }
        return actions;
    }

    @Test
    public void needLoginIsAnnouncedAndNothingIsReturned() {
        JSONObject obj = CommonJsonData.processCommonData(
                "{\"need_login\":1,\"unread_sys_notice_num\":9,\"data\":{}}".getBytes());

        assertNull(obj);
        assertTrue(broadcasts().contains("com.calterio.mfwapp.broadcast_need_login"));
        // The unread count in the same response must not produce a message-count broadcast when
        // login is needed.
        assertTrue(!broadcasts().contains("com.calterio.tripnote.action.messagecount"));
    }

    @Test
    public void unreadCountsAndTokensLandInTheSharedState() {
        JSONObject obj = CommonJsonData.processCommonData(("{\"data\":{\"list\":[]},"
                + "\"auth\":{\"token\":\"tk\",\"token_secret\":\"sec\"},"
                + "\"unread_sys_notice_num\":3,\"unread_private_message_num\":2,"
                + "\"unread_travel_note_num\":1,\"unread_weng_num\":4}").getBytes());

        assertNotNull(obj);
        assertEquals(3, MfwCommon.sysNum);
        assertEquals(2, MfwCommon.privateNum);
        assertEquals(1, MfwCommon.tripNum);
        assertEquals(4, MfwCommon.wengNum);
        // The notice count is the sum of the four: 3 + 2 + 1 + 4 = 10.
        assertEquals(10, MfwCommon.getNoticeCount());
        assertEquals("tk", MfwCommon.LOGIN_USER_INFO.mAccessToken);
        assertEquals("sec", MfwCommon.LOGIN_USER_INFO.mTokenSecret);

        // Keeps the last message-count broadcast, in case more than one was sent.
        Intent count = null;
        for (Intent i : shadowOf(MfwApp.getInstance()).getBroadcastIntents()) {
            if (Global.ACTION_MESSAGE_COUNT.equals(i.getAction())) {
                count = i;
            }
        }
        assertNotNull(count);
        // The extras carry the private and trip counts checked here; -1 would mark a missing
        // extra.
        assertEquals(2, count.getIntExtra("private", -1));
        assertEquals(1, count.getIntExtra("trip", -1));
    }
}
