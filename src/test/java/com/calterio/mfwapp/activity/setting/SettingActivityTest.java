/*
 * Checks the older settings screen. Its update check shows the server's newer-version dialog, and
 * its logout clears the login and hides the logout entry. The helper open starts SettingActivity
 * through its launch method from a bare host activity and builds it from the captured intent, so
 * the screen runs with whatever the launch adds. The logout test logs in through the real login
 * screen first, so there is a user to log out.
 */
package com.calterio.mfwapp.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.uniloginsdk.LoginCommon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The older settings screen: its update check and its logout, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends MfwAppTestBase {

    private static SettingActivity open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SettingActivity.launch(host);
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theUpdateCheckOffersTheServersNewerVersion() throws Exception {
        SettingActivity setting = open();
        assertEquals("设置", ((TextView) setting.findViewById(R.id.topbar_centertext)).getText().toString());
        setting.findViewById(R.id.setting_update).performClick();

        // The update check answers asynchronously, so the dialog is awaited before it is read. Its
        // message must begin with the first line of the server's release notes, and its positive
        // button label is checked too.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("1. 首页特价按品类分组"));
        assertEquals("立即更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void logoutEndsTheLogin() throws Exception {
        // A guest token must exist before the login request; the login screen finishing marks
        // success.
        waitFor(() -> LoginCommon.getGuestToken() != null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account)).setText("lin@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("travel123");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);

        SettingActivity setting = open();
        // The name row shows the logged-in user's name.
        assertEquals(MfwCommon.LOGIN_USER_INFO.mUname,
                ((TextView) setting.findViewById(R.id.setting_personal_name)).getText().toString());
        View logout = setting.findViewById(R.id.setting_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        // Logout is awaited through the entry being hidden. After that the login state is false
        // and the name label is empty.
        waitFor(() -> logout.getVisibility() == View.GONE);
        assertFalse(MfwCommon.LOGIN_USER_INFO.isLogin());
        assertEquals("", ((TextView) setting.findViewById(R.id.setting_personal_name)).getText().toString());
    }
}
