/*
 * Tests UniLogin.thirdPartyLogin for a platform uid that the stub server has no account bound to,
 * so the SDK starts CompletedInfoActivity. From there a new email creates an account and binds it.
 * A known email opens BindEmailActivity, which binds by password or by an emailed code, and
 * backing out lets a later login reach the completion screen again. Robolectric only records
 * activity starts, so each screen is built by hand from the intent the SDK started. The caller
 * Handler records only success and failure codes in told. assertLoggedInAs expects that list to
 * print exactly as [2], one code.
 */
package com.calterio.uniloginsdk;

import static com.calterio.uniloginsdk.http.LoginSDKHttpController.REQUEST_FAILURE;
import static com.calterio.uniloginsdk.http.LoginSDKHttpController.REQUEST_SUCCESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** UniLogin.thirdPartyLogin for a platform account the server doesn't know: completion, bind. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends MfwAppTestBase {

    private Application app;
    /** What the caller's Handler was told (what codes). */
    private final List<Integer> told = new ArrayList<Integer>();
    /**
     * The Handler is bound to the main looper, so anything the SDK sends to it is handled only
     * when the main looper runs.
     */
    private final Handler caller = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REQUEST_SUCCESS || msg.what == REQUEST_FAILURE) { // success, failure (1 added, 5/6 progress)
                told.add(msg.what);
            }
        }
    };

    /**
     * The completion screen's controller is kept so that a test can drive its lifecycle on through
     * pause, stop and destroy.
     */
    private ActivityController<CompletedInfoActivity> completionController;

    @Before
    public void sdkStarted() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UniLogin.thirdPartLoginCallback = null; // static: what an earlier test left pending
        waitFor(() -> LoginCommon.getGuestToken() != null);
    }


    /** A QQ login the server has no binding for: the SDK opens the completion screen. */
    private CompletedInfoActivity completion(String appUid, String nickname) throws Exception {
        // The token is made unique per uid. The image URL, nickname and 7200000 ms expiry are
        // passed in, and the started intent must carry back the uid and the same expiry.
        UniLogin.thirdPartyLogin("qz", "qq-app-key", "qq-token-" + appUid, appUid, caller,
                server.img("qq_" + appUid), nickname, 7200000L);
        // The start comes after the server answers. peekNextStartedActivity polls without using up
        // the start, then getNextStartedActivity takes it, so later checks see only newer starts.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CompletedInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(appUid, started.getStringExtra("uid"));
        assertEquals(7200000L, started.getLongExtra("expiresin", 0));
        // setup runs create, start and resume on the completion screen.
        completionController = Robolectric.buildActivity(CompletedInfoActivity.class, started).setup();
        return completionController.get();
    }

    private static void confirm(Activity page) {
        // Both screens use the same right-side title text as the confirm button, so one helper
        // serves both.
        page.findViewById(R.id.uniloginRightText).performClick();
    }

    /** The bind-email screen CompletedInfoActivity opens for an email that has an account. */
    private BindEmailActivity bindScreen(CompletedInfoActivity page, String email) throws Exception {
        ((EditText) page.findViewById(R.id.emailEdit)).setText(email);
        confirm(page);
        // This waits on starts from the completion page itself, not the application, since the
        // bind screen is started by that page.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(BindEmailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("qz", started.getStringExtra("type"));
        return Robolectric.buildActivity(BindEmailActivity.class, started).setup().get();
    }

    private void assertLoggedInAs(String uid, Activity... closed) {
        assertTrue(LoginCommon.isLogin());
        assertEquals(uid, LoginCommon.getUid());
        assertEquals(uid, LoginCommon.getAccountInfo().getUid());
        // told.toString gives the list's printed form, so this requires exactly one recorded code,
        // with no failure before or after it.
        assertEquals("[2]", told.toString());
        for (Activity a : closed) {
            // The activity's simple class name is the failure message, so a failing check shows
            // which screen failed to finish.
            assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
    }

    @Test
    public void aNewEmailMakesAnAccountThatThePlatformLoginThenReaches() throws Exception {
        CompletedInfoActivity page = completion("qq_7", "小七");
        assertEquals("小七", ((TextView) page.findViewById(R.id.nicknameEdit)).getText().toString());
        // Nothing has been reported to the caller while the completion screen is still open.
        assertTrue(told.isEmpty());

        ((EditText) page.findViewById(R.id.emailEdit)).setText("qiqi@example.com");
        confirm(page);
        waitFor(page::isFinishing);

        String uid = LoginCommon.getUid();
        // The known accounts used in these tests are 10001 and 10002, so a uid above 10002 shows
        // that a new account was made.
        assertTrue(uid, Long.parseLong(uid) > 10002); // a new account
        assertLoggedInAs(uid, page);
        assertEquals("小七", LoginCommon.getAccountInfo().getUname());

        // bound now: the same platform account logs straight in
        UniLogin.logout();
        // told is cleared so that the check after the second login sees only that login's code.
        told.clear();
        // Same platform uid, but a new token and a null image. Now that the uid is bound, the
        // login must succeed with no screen started, which the final assertNull checks.
        UniLogin.thirdPartyLogin("qz", "qq-app-key", "qq-token-2", "qq_7", caller, null, "小七", 7200000L);
        waitFor(LoginCommon::isLogin);
        assertLoggedInAs(uid);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aKnownEmailBindsWithItsPassword() throws Exception {
        CompletedInfoActivity page = completion("qq_8", "小八");
        BindEmailActivity bind = bindScreen(page, "lin@example.com");
        assertEquals("lin@example.com", ((TextView) bind.findViewById(R.id.accountName)).getText().toString());

        confirm(bind);
        // An empty password is rejected locally, so the toast is checked at once without waiting.
        assertEquals("密码不能为空。", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.passwordEdit)).setText("not-his-password");
        confirm(bind);
        // The wrong password is judged by the server, so the test waits for the toast, and the
        // user must still be signed out.
        waitFor(() -> "邮箱或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("邮箱或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginCommon.isLogin());

        ((EditText) bind.findViewById(R.id.passwordEdit)).setText("travel123");
        confirm(bind);
        waitFor(page::isFinishing);
        // Both the bind screen and the completion screen must finish once the bind succeeds.
        assertLoggedInAs("10001", bind, page);
    }

    @Test
    public void aKnownEmailBindsWithAnEmailedCode() throws Exception {
        CompletedInfoActivity page = completion("qq_9", "小九");
        BindEmailActivity bind = bindScreen(page, "yun@example.com");

        // Asking for a code makes the stub server append a mail to its "login.outbox" list. The
        // last mail must be addressed to this email, and its first run of six digits is taken as
        // the code.
        bind.findViewById(R.id.emailCodeBtn).performClick();
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        @SuppressWarnings("unchecked")
        List<JSONObject> outbox = (List<JSONObject>) server.state.get("login.outbox");
        JSONObject mail = outbox.get(outbox.size() - 1);
        assertEquals("yun@example.com", mail.getString("to"));
        Matcher code = Pattern.compile("\\d{6}").matcher(mail.getString("text"));
        assertTrue(code.find());

        ((EditText) bind.findViewById(R.id.verificationCodeEdit)).setText(code.group());
        confirm(bind);
        waitFor(page::isFinishing);
        assertLoggedInAs("10002", bind, page);
    }

    @Test
    public void leavingTheCompletionScreenLetsTheNextThirdPartyLoginThrough() throws Exception {
        CompletedInfoActivity page = completion("qq_10", "小十");
        // The back button finishes the page at once. The controller then runs pause, stop and
        // destroy, the way the system would after a finish.
        page.findViewById(R.id.uniloginBackBtn).performClick();
        assertTrue(page.isFinishing());
        completionController.pause().stop().destroy();

        // The same uid again must open the completion screen again, which completion() asserts,
        // and the user must still be signed out.
        assertNotNull(completion("qq_10", "小十"));
        assertFalse(LoginCommon.isLogin());
    }
}
