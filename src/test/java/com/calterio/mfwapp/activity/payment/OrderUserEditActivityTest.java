/*
 * Walks a guest from the booking screen into the booker editor, which is opened for a result,
 * through the phone-code check and back again. The booking screen's add button starts the editor
 * with request code 1008. The editor sends a code only for a well-formed phone, saves only with
 * the code the stub server recorded for that phone, and finishes with the phone in its result. The
 * test then finds the signed-in uid in the server's user data and hands the result to the booking
 * screen, which must show the saved booker.
 */
package com.calterio.mfwapp.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.MfwCommon;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.BookingRoutes;
import stubserver.Catalog;

/** The booker: the phone is checked by a code sent to it; the saved booker comes back to booking. */
@RunWith(RobolectricTestRunner.class)
public class OrderUserEditActivityTest extends BookingTestBase {

    /**
     * Sets a field's text in one step, with no key events; setText still notifies the field's text
     * watchers.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void aGuestAddsABookerWithTheCodeSentToThePhone() throws Exception {
        MfwApp app = MfwApp.getInstance();
        SaleOrderReadyActivity.launch(app, "1001", TRIGGER);
        // The launch only records the intent on the application's shadow; building the activity
        // from that intent is what runs the booking screen.
        SaleOrderReadyActivity booking = Robolectric.buildActivity(SaleOrderReadyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The add-booker row appears only after the deal's data is loaded, so the clicks below
        // wait for it.
        waitFor("the booking page", () -> booking.findViewById(R.id.ll_order_userinfo_add).getVisibility() == View.VISIBLE);
        booking.findViewById(R.id.order_userinfo_add).performClick();
        // This intent is kept and passed back at the end, so the booking screen can match the
        // result to its request.
        ShadowActivity.IntentForResult asked = shadowOf(booking).getNextStartedActivityForResult();
        assertEquals(1008, asked.requestCode);
        OrderUserEditActivity edit = Robolectric.buildActivity(OrderUserEditActivity.class, asked.intent).setup().get();
        // Touching the phone field opens the code area.
        edit.findViewById(R.id.phone_edittext).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        View send = edit.findViewById(R.id.tv_send_check_msg);
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.check_code_edittext).getVisibility());

        // A phone in the wrong form is refused on the phone: nothing is sent.
        type(edit, R.id.phone_edittext, "12345678901");
        send.performClick();
        assertTrue(dialogText(), dialogText().contains("请输入正确的手机号"));
        // The button keeps its label, which shows that no code went out for the refused number.
        assertEquals("发送验证码", text(edit, R.id.tv_send_check_msg));
        tapDialog("确定");

        String tel = "13912345678";
        type(edit, R.id.phone_edittext, tel);
        send.performClick();
        assertEquals("已发送", text(edit, R.id.tv_send_check_msg));
        // The code is read from what the stub server recorded for this phone. It is polled because
        // the server records it only after the send request arrives.
        waitFor("the code", () -> BookingRoutes.codeSentTo(server, tel) != null);
        String code = BookingRoutes.codeSentTo(server, tel);

        // A wrong code: the server refuses it and the screen says why.
        type(edit, R.id.username_edittext, "张三");
        type(edit, R.id.mail_edittext, "zhang@example.com");
        type(edit, R.id.wechat_edittext, "zhangsan");
        // Replaces the first digit with a different one, so the code differs from the sent one
        // only there: "4821" becomes "1821", and "1234" becomes "2234".
        type(edit, R.id.check_code_edittext, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        edit.findViewById(R.id.topbar_rightbutton_text).performClick();
        waitFor("the refusal", () -> dialogText() != null && dialogText().contains("验证码错误"));
        // After a refusal the editor stays open, so the same form can be sent again with the right
        // code.
        assertFalse(edit.isFinishing());
        tapDialog("确定");

        type(edit, R.id.check_code_edittext, code);
        edit.findViewById(R.id.topbar_rightbutton_text).performClick();
        // The editor finishing is the sign that the server accepted the save.
        waitFor("the save", edit::isFinishing);
        ShadowActivity shadow = shadowOf(edit);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(tel, shadow.getResultIntent().getStringExtra("phone"));

        // The server keeps the booker on the account it signed the guest in to.
        assertTrue(MfwCommon.LOGIN_USER_INFO.isLogin());
        JSONObject user = null;
        // Looks up the signed-in uid in the server's users data; if several entries match, the
        // last one is kept.
        for (JSONObject u : Catalog.objects(server.dataObject("users.json").optJSONArray("users"))) {
            if (u.optString("uid").equals(MfwCommon.LOGIN_USER_INFO.mUid)) user = u;
        }
        assertEquals("张三", user.getJSONObject("booker").getString("booker_name"));
        assertEquals(tel, user.getJSONObject("booker").getString("booker_tel"));
        // Once the code is accepted, the server no longer holds a code for this phone.
        assertNull(BookingRoutes.codeSentTo(server, tel));

        // Delivers the editor's result to the booking screen as the system would for request 1008,
        // using the intent the screen started.
        shadowOf(booking).receiveResult(asked.intent, Activity.RESULT_OK, shadow.getResultIntent());
        assertEquals(View.VISIBLE, booking.findViewById(R.id.ll_order_userinfo).getVisibility());
        assertEquals("张三", text(booking, R.id.order_username));
        assertEquals("zhangsan", text(booking, R.id.order_user_wechat));
    }
}
