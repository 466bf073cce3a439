/*
 * Checks the sale deal screen against the stub server. open launches it for a deal id and that
 * deal's info URL, builds it from the recorded intent and waits until the bottom bar shows. The
 * tests then read the bar's buy button, campaign text and contact rows, and follow the favourite
 * through login, checking the list the server keeps for the signed-in user.
 */
package com.calterio.mfwapp.activity.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.activity.payment.SaleOrderReadyActivity;
import com.calterio.uniloginsdk.LoginCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import stubserver.SaleRoutes;

@RunWith(RobolectricTestRunner.class)
public class Html5SaleActivityTest extends MfwAppTestBase {


    private Html5SaleActivity open(String id) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Html5SaleActivity.launch(app, "产品详情", id, server.url() + "/sales/info.php?id=" + id, "",
                new ClickTriggerModel("test", "", "", "", null));
        Html5SaleActivity activity = Robolectric.buildActivity(Html5SaleActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> activity.findViewById(R.id.sale_bottom_bar).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void aDealThatCannotBeBoughtSaysWhyAndItsButtonOpensNothing() throws Exception {
        // Each pair is a deal id and the button text it must show; the id is the assertion
        // message, so a failure names the deal.
        for (String[] deal : new String[][]{{"1017", "已售罄"}, {"1018", "已结束"}, {"1003", "即将开抢"}}) {
            Html5SaleActivity activity = open(deal[0]);
            TextView buy = (TextView) activity.findViewById(R.id.sale_buy_btn);
            assertEquals(deal[0], deal[1], buy.getText().toString());
            buy.performClick();
            // A null next activity means the click started nothing.
            assertNull(deal[0], shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void loadsTheDealAndItsFavouriteFollowsTheSignedInUser() throws Exception {
        // The guest token is awaited before the deal is opened.
        waitFor(() -> LoginCommon.getGuestToken() != null);
        Html5SaleActivity activity = open("1001");
        assertEquals(server.url() + "/sales/info.php?id=1001",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());

        // sales/info answered: the bar, the campaign word and the contact sheet (a fit deal: two desks)
        assertEquals("冬季海岛节", ((TextView) activity.findViewById(R.id.sale_pop_text)).getText().toString());
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.service_item_layout);
        // The contact sheet has five rows; the second, index 1, dials a fixed number.
        assertEquals(5, rows.getChildCount());
        rows.getChildAt(1).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4006345678"), dial.getData());

        // Buying opens the order screen with the deal id as a string extra.
        activity.findViewById(R.id.sale_buy_btn).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaleOrderReadyActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1001", book.getStringExtra("id"));

        // logged out, 'favourite' opens login; once signed in it toggles the user's favourite
        TextView fav = (TextView) activity.findViewById(R.id.sale_collect);
        assertEquals("收藏", fav.getText().toString());
        // Signed out, the click opens the login screen instead of changing the favourite.
        fav.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is built from that intent and filled in; its finishing marks the
        // sign-in as done.
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginActivity.findViewById(R.id.login_account)).setText("lin@example.com");
        ((EditText) loginActivity.findViewById(R.id.login_password)).setText("travel123");
        loginActivity.findViewById(R.id.login_btn).performClick();
        waitFor(loginActivity::isFinishing);

        fav.performClick();
        // Each toggle waits for the selected state to flip, then checks the label and that the
        // server's list for user 10001 holds the deal once or not at all.
        waitFor(fav::isSelected);
        assertEquals("已收藏", fav.getText().toString());
        assertEquals(Arrays.asList(1001L), SaleRoutes.favourites(server, "10001"));
        fav.performClick();
        waitFor(() -> !fav.isSelected());
        assertEquals("收藏", fav.getText().toString());
        assertEquals(Collections.emptyList(), SaleRoutes.favourites(server, "10001"));
        assertEquals(5, rows.getChildCount());      // the deal's info asked again after signing in replaced them
    }
}
