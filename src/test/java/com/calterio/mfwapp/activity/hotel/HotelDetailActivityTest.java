/*
 * Tests a hotel's detail screen as its list row opens it. open() launches it with a
 * HotelDetailModel carrying only the id, plus dates and a nights label, and waits for the address
 * to appear. The first case checks the name, address, comment count and comment rows. It checks
 * weekday prices, then feeds a weekend pick back as the date picker's result and checks the new
 * prices. It also opens the second picture full screen and the facilities screen. The second case
 * signs in, then toggles the favourite and reads is_fav from the server each time.
 */
package com.calterio.mfwapp.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.model.hotel.HotelDetailModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

/** A hotel's detail, as its list row opens it. */
@RunWith(RobolectricTestRunner.class)
public class HotelDetailActivityTest extends HotelTestBase {

    /**
     * TemporalAdjusters.next moves to the Monday strictly after today, so a stay starting on
     * MONDAY always lies in the future. MONDAY plus two covers Monday and Tuesday nights, and
     * MONDAY plus four is the Friday below.
     */
    private static final LocalDate MONDAY = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.MONDAY));

    private static HotelDetailActivity open(String id, LocalDate in, LocalDate out) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HotelDetailModel row = new HotelDetailModel();
        row.mId = id;
        // The label's night count is the gap in epoch days, e.g. MONDAY to MONDAY plus 2 gives 2
        // and a label ending 住2晚.
        HotelDetailActivity.launch(app, row, in.toString(), out.toString(), in + "住" + (out.toEpochDay() - in.toEpochDay()) + "晚", true);
        HotelDetailActivity a = Robolectric.buildActivity(HotelDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // A non-empty address is what open() takes as the sign that the hotel has loaded.
        waitFor("the hotel", () -> text(a.getWindow().getDecorView(), R.id.gropshop_address).length() > 0);
        return a;
    }

    /** The booking rows' prices, once every row has one. */
    private static String prices(Activity a) {
        // The rows are read in screen order; each one needs a price text and a visible
        // price_layout.
        LinearLayout rows = (LinearLayout) a.findViewById(R.id.hotel_list_layout);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            String p = text(rows.getChildAt(i), R.id.hotel_price);
            // Any row without a shown price makes the whole result empty, so a wait never matches
            // a list with only some prices filled. No rows also gives an empty string.
            if (p.isEmpty() || rows.getChildAt(i).findViewById(R.id.price_layout).getVisibility() != View.VISIBLE) return "";
            // Prices are joined with single spaces, e.g. ￥196/2晚 ￥180/2晚 ￥190/2晚.
            b.append(b.length() == 0 ? "" : " ").append(p);
        }
        return b.toString();
    }

    @Test
    public void showsTheHotelItsPricesForTheDatesItsPicturesAndFacilities() throws Exception {
        HotelDetailActivity a = open("3001", MONDAY, MONDAY.plusDays(2));
        View screen = a.getWindow().getDecorView();
        assertEquals("三亚亚龙湾商务酒店", text(screen, R.id.gropshop_name));
        assertEquals("三亚亚龙湾路10号", text(screen, R.id.gropshop_address));
        assertEquals("(共25条)", text(screen, R.id.hotel_comment_count));
        // Three comment rows are expected in the detail screen's comment section.
        assertEquals(3, ((LinearLayout) a.findViewById(R.id.comment_list_layout)).getChildCount());
        // two weekday nights at ￥98: the hotel's site, a channel at 0.92 and one at 0.97 (asked for)
        waitFor("the prices", () -> prices(a).equals("￥196/2晚 ￥180/2晚 ￥190/2晚"));

        Intent pick = new Intent();                          // the date picker's answer: Friday to Sunday
        LocalDate friday = MONDAY.plusDays(4);
        pick.putExtra("key_date_text", friday + "住2晚");
        pick.putExtra("key_day_start", friday.toString());
        pick.putExtra("key_day_end", friday.plusDays(2).toString());
        pick.putExtra("key_day_count", 2);
        a.findViewById(R.id.hotel_order_date).performClick();
        // The intent started by the date button is taken from the shadow, and receiveResult
        // delivers pick to the activity as if the picker had returned it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pick);
        assertEquals(friday + "住2晚", text(screen, R.id.hotel_order_date));
        // The weekend prices follow the same rates: 235 × 0.92 ≈ 216 and 235 × 0.97 ≈ 228.
        waitFor("the weekend prices", () -> prices(a).equals("￥235/2晚 ￥216/2晚 ￥228/2晚"));

        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // layout(a) runs before the picture pages are looked up and clicked.
        layout(a);
        // findViewById(1) finds the page view whose id is 1, which the comment here calls the
        // second picture.
        pager.findViewById(1).performClick();                // the second picture
        Intent pics = shadowOf(a).getNextStartedActivity();
        assertEquals(HotelPicActivity.class.getName(), pics.getComponent().getClassName());
        HotelPicActivity p = Robolectric.buildActivity(HotelPicActivity.class, pics).setup().get();
        ViewPager full = (ViewPager) p.findViewById(R.id.viewpager);
        assertEquals(2, full.getAdapter().getCount());
        // Reaching item 1 shows the full-screen pager follows the tapped picture rather than
        // staying on the first.
        waitFor("the second picture", () -> full.getCurrentItem() == 1);

        a.findViewById(R.id.hotel_gonglue_text).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        HotelMoreDetailActivity m = Robolectric.buildActivity(HotelMoreDetailActivity.class, more).setup().get();
        assertTrue(text(m.getWindow().getDecorView(), R.id.content).startsWith("位于亚龙湾"));
        LinearLayout facilities = (LinearLayout) m.findViewById(R.id.detail_list_layout);
        assertEquals(3, facilities.getChildCount());
        assertEquals("网络", text(facilities.getChildAt(0), R.id.detail_name));
    }

    @Test
    public void aSignedInUserKeepsAndDropsTheHotelOnTheServer() throws Exception {
        signIn("lin@example.com", "travel123");
        // The hotel_info query carries the signed-in user's access token, so is_fav is read for
        // this user.
        String info = "/mfwapp2/hotel/hotel_info?hotel_id=3005&oauth_token=" + MfwCommon.LOGIN_USER_INFO.mAccessToken;
        HotelDetailActivity a = open("3005", MONDAY, MONDAY.plusDays(1));
        View collect = a.findViewById(R.id.topbar_rightsecondbutton_image);
        // The favourite button must be visible once a user is signed in.
        assertEquals(View.VISIBLE, collect.getVisibility());

        collect.performClick();
        // The server's is_fav is awaited first; the toast is awaited after it.
        waitFor("the favourite", () -> isFav(info));
        waitFor("the app's answer", () -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        // A second click on the same button must clear is_fav on the server again.
        a.findViewById(R.id.topbar_rightsecondbutton_image).performClick();
        waitFor("the favourite dropped", () -> !isFav(info));
    }

    private static boolean isFav(String info) {
        // Any failure to fetch or parse the reply is rethrown as IllegalStateException instead of
        // being read as false.
        try {
            return call("GET", info, null).getJSONObject("data").getInt("is_fav") == 1;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
