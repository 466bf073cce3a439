/*
 * Opens a hotel's detail screen from a model that holds only its id, waits for the server's
 * details to fill it, then opens sharing from the top bar and checks the choices offered and the
 * toast shown after one is picked.
 */
package com.calterio.mfwapp.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.hotel.HotelDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;

/** Sharing a hotel: the share choices MfwShare enables; nothing is posted. */
@RunWith(RobolectricTestRunner.class)
public class HotelShareTest extends HotelTestBase {

    @Test
    public void theHotelOffersItsShareChoicesAndTellsTheOutcome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Dates a week ahead keep check-in in the future; check-out is one night later.
        LocalDate in = LocalDate.now().plusDays(7);
        HotelDetailModel row = new HotelDetailModel();
        row.mId = "3001";
        HotelDetailActivity.launch(app, row, in.toString(), in.plusDays(1).toString(), in + "住1晚", true);
        // launch only records an intent on the application, so the activity is built from that
        // intent.
        HotelDetailActivity a = Robolectric.buildActivity(HotelDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor("the hotel", () -> text(a.getWindow().getDecorView(), R.id.gropshop_address).length() > 0);

        a.findViewById(R.id.topbar_rightbutton_image).performClick();
        // The title is matched so that no other dialog is taken for the share choices.
        waitFor("the share choices", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "分享到".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Every platform but Renren.
        assertEquals("[WechatMoments, Wechat, QQ, SinaWeibo]", Arrays.toString(dialog.getItems()));
        dialog.clickOnItem(0);
        // Picking the first choice ends here in the cancel-share toast.
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
    }
}
