/*
 * Checks the share step of a bargain order: the same path as the order test leads to the bargain
 * screen, and tapping share makes the order. The test waits for a dialog titled with the order's
 * share text. It checks that the dialog lists only the four channels the order enables, and that
 * the toast after a pick reports how the share ended.
 */
package com.calterio.mfwapp.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing a bargain order: the share choices the order's channels enable; nothing is posted. */
@RunWith(RobolectricTestRunner.class)
public class BargainShareTest extends BookingTestBase {

    @Test
    public void theBargainOrderOffersItsChannelsAndTellsTheOutcome() throws Exception {
        signIn("lin@example.com", "travel123");
        MfwApp app = MfwApp.getInstance();
        SaleOrderReadyActivity.launch(app, "1002", TRIGGER);
        SaleOrderReadyActivity booking = Robolectric.buildActivity(SaleOrderReadyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Picks the first bookable day, which lets the bargain button appear.
        pickFirstBookableDay(booking);
        waitFor("the day's items", () -> ((ViewGroup) booking.findViewById(R.id.bookingitem_container)).getChildCount() == 1);
        booking.findViewById(R.id.bt_bargain).performClick();
        waitFor("the bargain screen", () -> shadowOf(booking).peekNextStartedActivity() != null);
        Intent started = shadowOf(booking).getNextStartedActivity();
        BargainOrderSubmitActivity a = Robolectric.buildActivity(BargainOrderSubmitActivity.class, started).setup().get();

        // Submits the bargain order; its answer decides the share title and the channels.
        a.findViewById(R.id.tv_share_bargain_order).performClick();
        // The share page shows the order's share_des as its title.
        waitFor("the share choices", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()).startsWith("帮我砍一刀"));
        // The wait above ensures this is the share dialog and not the loading one.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Channels 1-4 enable Moments, WeChat, QQ and Weibo; Renren stays hidden.
        CharSequence[] choices = dialog.getItems();
        // Only the enabled channels are listed, so Renren is absent and the count is 4.
        assertEquals(4, choices.length);
        assertEquals("[WechatMoments, Wechat, QQ, SinaWeibo]", java.util.Arrays.toString(choices));
        // Index 2 is QQ in the order asserted above.
        dialog.clickOnItem(2);
        // This pick ends as a cancelled share, reported by a toast.
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }
}
