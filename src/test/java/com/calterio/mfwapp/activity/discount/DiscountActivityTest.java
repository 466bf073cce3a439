/*
 * Signs in through the real login screen, then opens the privilege picker with discountIndex -1
 * and checks both the list it shows and the result it returns. The picker is expected to offer
 * three privileges. Row 1 shows a value of 9.0折. Clicking that row must finish the picker with
 * RESULT_OK and an intent carrying the privilege's id, name, value string, type and the clicked
 * index.
 */
package com.calterio.mfwapp.activity.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.uniloginsdk.LoginCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The privilege picker, started for a result as the bargain order screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class DiscountActivityTest extends MfwAppTestBase {


    @Test
    public void listsTheUsersPrivilegesAndReturnsTheChosenOne() throws Exception {
        // The login click below needs the guest token, as in the login test.
        waitFor(() -> LoginCommon.getGuestToken() != null);
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("lin@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("travel123");
        login.findViewById(R.id.login_btn).performClick();
        // The picker is built only after the login screen finishes, so the signed-in account's
        // privileges are the ones it loads.
        waitFor(login::isFinishing);

        DiscountActivity a = Robolectric.buildActivity(DiscountActivity.class,
                new Intent(app, DiscountActivity.class).putExtra("discountIndex", -1)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.comment_listview);
        // The list is filled after setup, so the test waits for its adapter before counting rows.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());       // the used one is not offered
        // getView is called with a null convertView, which builds a new row for position 1 and
        // reads its value label.
        TextView value = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_discount_item_value);
        assertEquals("9.0折", value.getText().toString());

        // The view argument is null, so the click is identified only by position 1 and id 1.
        list.performItemClick(null, 1, 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent chosen = shadowOf(a).getResultIntent();
        assertEquals("502", chosen.getStringExtra("discount_id"));
        assertEquals("金牌会员9折", chosen.getStringExtra("discount_name"));
        assertEquals("0.9", chosen.getStringExtra("discount_value"));
        // The default here is 0, so a 2 can only come from the result intent. discountIndex echoes
        // the clicked position 1, replacing the -1 it was launched with.
        assertEquals(2, chosen.getIntExtra("discount_type", 0));
        assertEquals(1, chosen.getIntExtra("discountIndex", -1));
    }
}
