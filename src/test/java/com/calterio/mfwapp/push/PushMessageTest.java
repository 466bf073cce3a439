/*
 * Checks each push message type end to end. A message broadcast to MyPushMessageReceiver must post
 * a notification, and tapping it must open HomeActivity carrying the message. HomeActivity must
 * then start the web page activity that matches the type, with the expected URL. Every case sends
 * the same JSON, with only the type j and the title changed. The title holds the case number, so
 * each case can find its own notification among those left by earlier cases.
 */
package com.calterio.mfwapp.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.activity.HomeActivity;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.activity.html5.Html5SaleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends MfwAppTestBase {

    @Test
    public void eachMessageTypeShowsANotificationThatOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver the manifest declares, registered here too in case the manifest does not
        // yet (a message delivered twice posts two notifications; the test looks for its own).
        app.registerReceiver(new MyPushMessageReceiver(),
                new IntentFilter(PushMessageReceiver.ACTION_MESSAGE));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Object[][] cases = {
                {1, Html5SaleActivity.class, "http://m.shop.example/sales/info.php?id=77&cid=1199"},
                {2, Html5Activity.class, "http://m.shop.example/page"},
                {3, Html5SaleActivity.class, "http://m.shop.example/sales/info.php?id=77&cid=http://m.shop.example/page"},
                {4, Html5Activity.class, "http://m.shop.example/page"},
        };
        for (Object[] c : cases) {
            // The count is taken before sending, so the assertion after the broadcast can prove
            // that a new notification was added.
            int before = shadowOf(nm).getAllNotifications().size();
            // setPackage makes the broadcast explicit to this app's receivers.
            Intent push = new Intent(PushMessageReceiver.ACTION_MESSAGE).setPackage(app.getPackageName());
            push.putExtra(PushMessageReceiver.EXTRA_MESSAGE,
                    "{\"u\":\"http://m.shop.example/page\",\"i\":\"77\",\"title\":\"特价" + c[0] + "\",\"j\":" + c[0] + "}");
            app.sendBroadcast(push);
            // sendBroadcast only queues delivery; idling the main looper runs onReceive before the
            // notifications are read.
            shadowOf(Looper.getMainLooper()).idle();
            List<Notification> all = shadowOf(nm).getAllNotifications();
            assertTrue(all.size() > before);
            Notification n = null;
            // Every notification is scanned, and the last one whose content text equals this
            // case's title is kept; null means none matched.
            for (Notification each : all) {
                if (("特价" + c[0]).equals(String.valueOf(shadowOf(each).getContentText()))) n = each;
            }
            assertNotNull(n);
            Intent open = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
            assertNotNull(open.getSerializableExtra("push_message"));

            // Creating HomeActivity with the tap intent starts activities; the loop skips any
            // started activity outside the html5 activity package. If none comes from that
            // package, started ends null and assertNotNull fails.
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).create().get();
            Intent started = shadowOf(home).getNextStartedActivity();
            while (started != null && !started.getComponent().getClassName().startsWith(
                    Html5Activity.class.getPackage().getName())) {
                started = shadowOf(home).getNextStartedActivity();
            }
            assertNotNull(started);
            assertEquals(((Class<?>) c[1]).getName(), started.getComponent().getClassName());
            assertEquals(c[2], started.getStringExtra("url"));
        }
    }
}
