/*
 * Checks the coupon page opened from the home screen's left menu by a signed-in user. The test
 * walks the usable, used and expired tabs, adds a known code and then an unknown one, and opens
 * the rules. rows unwraps the list's adapter so that counts and positions cover coupons only, and
 * addCode drives the add dialog. The expected counts (5 usable, 1 used, 1 expired, then 6 usable)
 * come from the stub server's seeded coupons for this user, so they move if that data changes.
 */
package com.calterio.mfwapp.activity.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.HomeActivity;
import com.calterio.mfwapp.activity.coupon.CouponDescriptionActivity;
import com.calterio.mfwapp.fragment.coupon.CouponFragment;
import com.calterio.mfwapp.model.coupon.CouponModelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Coupons;

/** My coupons from the left menu: by tab; adding a code; the rules. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsTest extends BookingTestBase {

    /**
     * The ListView wraps its adapter in a HeaderViewListAdapter because of its header and footer
     * views; the wrapped adapter holds only coupon rows. The cast fails if the list has no header
     * or footer.
     */
    private static ListAdapter rows(View page) {
        return ((HeaderViewListAdapter) ((ListView) page.findViewById(R.id.coupon_list)).getAdapter()).getWrappedAdapter();
    }

    private static void addCode(View page, String code) {
        page.findViewById(R.id.topbar_rightbutton_text).performClick();
        // Takes the newest dialog, which assumes the top-bar click shows the add dialog
        // synchronously.
        Dialog d = ShadowDialog.getLatestDialog();
        // The first EditText in the dialog's view tree is taken as the code field.
        descendants(d.getWindow().getDecorView(), EditText.class).get(0).setText(code);
        tapDialog("确定");
    }

    @Test
    public void couponsByTabAddingAKnownCodeAndTheRules() throws Exception {
        signIn("lin@example.com", "travel123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home screen first shows the version-check dialog; waiting for its button text lets
        // startup requests finish before the menu is tapped.
        waitFor("the version answer", () -> dialogText() != null && dialogText().contains("关闭"));
        home.findViewById(R.id.left_coupon_rel).performClick();
        waitFor("my coupons", () -> home.getSupportFragmentManager().findFragmentById(R.id.home_content) instanceof CouponFragment);
        View page = home.getSupportFragmentManager().findFragmentById(R.id.home_content).getView();
        // 5 is the number of usable coupons the stub server seeds for this user.
        waitFor("the usable coupons", () -> rows(page).getCount() == 5);
        page.findViewById(R.id.order_center_rel).performClick();                // used
        waitFor("the used coupons", () -> rows(page).getCount() == 1);
        assertEquals("冬季出游满500减80", ((CouponModelItem) rows(page).getItem(0)).coupon_title);
        page.findViewById(R.id.order_right_rel).performClick();                 // expired
        // The title is checked too, because a count of 1 would already match the used tab's list
        // if the expired tab had not reloaded yet.
        waitFor("the expired coupons", () -> rows(page).getCount() == 1
                && ((CouponModelItem) rows(page).getItem(0)).coupon_title.equals("秋季出游30元券"));

        addCode(page, "XINCHUN150");
        waitFor("the added coupon", () -> "优惠券添加成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the usable coupons again", () -> rows(page).getCount() == 6);
        // The added coupon appears at the top of the usable list.
        assertEquals("XINCHUN150", ((CouponModelItem) rows(page).getItem(0)).coupon_code);
        // Checks the stub server's store as well as the UI: the code is recorded for user 10001
        // with status 0.
        assertEquals(0, Coupons.of(server).get("10001", "XINCHUN150").getInt("status"));

        addCode(page, "NOSUCHCODE");
        // An unknown code shows the server's refusal as a toast and adds nothing.
        waitFor("the server's refusal", () -> "优惠券不存在".equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.coupon_description).performClick();
        assertEquals(CouponDescriptionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
