/*
 * Exercises the notice centre reached from the home screen's left menu against the test server,
 * both signed in and as a guest. The signed-in test compares the centre's unread labels with the
 * server's counts, opens three kinds of system notice and the two message lists, and checks that
 * opening notices lowers the server's unread count. The guest test checks that a notice read on
 * the device lowers the shown count once, and that the device's read marks reach the server after
 * a later login.
 */
package com.calterio.mfwapp.fragment.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.HomeActivity;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.activity.html5.Html5SaleActivity;
import com.calterio.mfwapp.activity.notification.NotificationDetailActivity;
import com.calterio.mfwapp.activity.notification.message.PrivateMsgActivity;
import com.calterio.mfwapp.activity.notification.message.SysNotificationActivity;
import com.calterio.mfwapp.activity.orderdetail.OrderDetailActivity;
import com.calterio.mfwapp.activity.personalinfo.SocialTestBase;
import com.calterio.mfwapp.model.notification.SysNotificationModelItem;
import com.fo.export.httplistviewwrapper.ListViewWrapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The left menu's notices: the unread counts, the system notices and what they open, the message lists. */
@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest extends SocialTestBase {

    /**
     * Returns the list position of the system notice with the given id, or -1; items of other
     * types are skipped.
     */
    private static int find(ListView list, String id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SysNotificationModelItem && id.equals(((SysNotificationModelItem) item).id)) return i;
        }
        return -1;
    }

    @Test
    public void theCentreShowsTheCountsAndOpensNoticesAndMessageLists() throws Exception {
        signIn("yun@example.com", "cloud456");
        // This response's unread counts are the expected values for the centre's labels.
        JSONObject counts = call("GET", "/app2/message/private_message_list?size=20&offset=0", null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Advances 4000 ms so the home screen has finished starting before the menu is tapped.
        advance(4000);
        home.findViewById(R.id.left_notice_rel).performClick();
        advance(300);
        View centre = home.findViewById(R.id.home_content);
        assertEquals(counts.getInt("unread_sys_notice_num") + "", text(centre, R.id.not_sys_num));
        assertEquals(counts.getInt("unread_travel_note_num") + "", text(centre, R.id.not_trip_num));

        centre.findViewById(R.id.system_msg_layout).performClick();
        // The centre starts the notice screen by intent, and the test builds that screen from the
        // recorded intent.
        SysNotificationActivity notices = Robolectric.buildActivity(SysNotificationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.sysnotification_list);
        // Waits until the list has loaded and holds notice 9004.
        waitFor(() -> list.getAdapter() != null && find(list, "9004") >= 0);
        // Positions of the deal, page and order notices; the list may hold other items as well.
        int deal = find(list, "9001"), page = find(list, "9002"), order = find(list, "9003");
        list.performItemClick(null, deal, deal);
        Intent sale = shadowOf(notices).getNextStartedActivity();
        assertEquals(Html5SaleActivity.class.getName(), sale.getComponent().getClassName());
        // Notice 9001 opens deal 1001.
        assertEquals("1001", sale.getStringExtra(Html5SaleActivity.KEY_ID));
        list.performItemClick(null, page, page);
        Intent web = shadowOf(notices).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), web.getComponent().getClassName());
        // Notice 9002 opens the campaign page under the server's address.
        assertEquals(server.url() + "/sales/campaign?id=1", web.getStringExtra(Html5Activity.KEY_URL));
        list.performItemClick(null, order, order);
        Intent detail = shadowOf(notices).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        JSONObject latest = call("GET", "/sales/order_list?offset=0&size=20", null);
        // The order detail's tradeId must be an id quoted in the user's order list.
        assertEquals(true, latest.toString().contains("\"" + detail.getStringExtra("tradeId") + "\""));
        // Opening the three notices is expected to lower the server's unread count by exactly 3.
        waitFor(() -> call("GET", "/sales/sys_notification?offset=0&size=20", null).getInt("unread_sys_notice_num")
                == counts.getInt("unread_sys_notice_num") - 3);     // the opened ones count as read

        centre.findViewById(R.id.trip_msg_layout).performClick();
        NotificationDetailActivity articles = Robolectric.buildActivity(NotificationDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListViewWrapper rows = (ListViewWrapper) articles.findViewById(R.id.notification_detail_wrapper);
        waitFor(() -> rows(rows) == 1);
        // The trip message list holds one row, from the named sender.
        assertEquals("旅行家小林", text(row(rows, 0), R.id.notification_detail_name));

        centre.findViewById(R.id.private_msg_layout).performClick();
        NotificationDetailActivity privates = Robolectric.buildActivity(NotificationDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListViewWrapper chats = (ListViewWrapper) privates.findViewById(R.id.notification_detail_wrapper);
        waitFor(() -> rows(chats) == 1);
        assertEquals("好的，谢谢！我去看看", text(row(chats, 0), R.id.notification_detail_content));
        // Tapping the one private conversation opens the chat with user 10001.
        row(chats, 0).performClick();
        Intent chat = shadowOf(privates).getNextStartedActivity();
        assertEquals(PrivateMsgActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10001", chat.getStringExtra("userId"));
    }

    @Test
    public void aGuestsLocallyReadNoticeIsTakenOffTheCountOnce() throws Exception {
        // The controller is kept so that the home screen can be paused and resumed later.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        advance(4000);
        int all = call("GET", "/sales/sys_notification?offset=0&size=20", null).getInt("unread_sys_notice_num");
        home.findViewById(R.id.left_notice_rel).performClick();
        advance(300);
        View centre = home.findViewById(R.id.home_content);
        // As a guest, the centre shows the server's full unread count.
        assertEquals(all + "", text(centre, R.id.not_sys_num));

        centre.findViewById(R.id.system_msg_layout).performClick();
        SysNotificationActivity notices = Robolectric.buildActivity(SysNotificationActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = (ListView) notices.findViewById(R.id.sysnotification_list);
        waitFor(() -> list.getAdapter() != null && find(list, "9004") >= 0);
        int plain = find(list, "9004");
        list.performItemClick(null, plain, plain);                 // kept as read on the device
        for (int i = 0; i < 2; i++) {                               // back to the centre, twice
            controller.pause().resume();
            // Each return shows all - 1, so the local mark lowers the count once, not once per
            // resume.
            assertEquals((all - 1) + "", text(centre, R.id.not_sys_num));
        }
        int deal = find(list, "9001");
        // Notice 9001 is also opened as a guest, adding a second local mark.
        list.performItemClick(null, deal, deal);
        signIn("lin@example.com", "travel123");                     // 9004 read on the server already
        // The new user's unread count before the device's marks arrive.
        int unread = call("GET", "/sales/sys_notification?offset=0&size=20", null).getInt("unread_sys_notice_num");
        // Sent through LocalBroadcastManager, the path the login-success action is expected to
        // take here.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(LoginActivity.ACTION_LOGIN_SUCCESS));
        // Only 9001 lowers the count, since 9004 was already read for this user, so the drop must
        // be exactly 1.
        waitFor(() -> call("GET", "/sales/sys_notification?offset=0&size=20", null).getInt("unread_sys_notice_num")
                == unread - 1);                                     // the device's marks (9004,9001) sent at login
    }
}
