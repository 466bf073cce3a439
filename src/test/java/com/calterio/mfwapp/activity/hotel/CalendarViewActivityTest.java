/*
 * Checks the check-in and check-out picker. A plain Activity opens it through
 * CalendarViewActivity.launch with request code 6002, and the picker is built from the recorded
 * for-result intent. Picking an earlier or the same day after check-in must keep the picker open;
 * the earlier day also shows a refusal toast. A later day must finish it with RESULT_OK. The
 * result carries ISO start and end dates, the night count and a label that begins with the
 * check-in date and ends with the number of nights.
 */
package com.calterio.mfwapp.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.calterio.mfwapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The check-in / check-out picker, as a hotel screen opens it for a result. */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewActivityTest extends HotelTestBase {

    @Test
    public void refusesACheckOutBeforeTheCheckInAndReturnsTheChosenDates() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CalendarViewActivity.launch(host, 6002);
        // The picker is built from the exact intent the launch helper recorded, so any extras
        // launch adds reach it.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        CalendarViewActivity a = Robolectric.buildActivity(CalendarViewActivity.class, started).setup().get();
        ListView days = (ListView) a.findViewById(R.id.calendar_list);

        // List positions count days from today; the start-date assertion below confirms position 3
        // as today plus three.
        days.performItemClick(null, 3, 3);                        // check-in in three days
        days.performItemClick(null, 1, 1);                        // an earlier check-out is refused
        assertEquals("离店日期须晚于入住日期", ShadowToast.getTextOfLatestToast());
        days.performItemClick(null, 3, 3);                        // so is the same day
        assertFalse(a.isFinishing());

        // Position 5 is two days after the position-3 check-in, which gives the night count of 2
        // and the end date in plus two.
        days.performItemClick(null, 5, 5);                        // two nights
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        LocalDate in = LocalDate.now().plusDays(3);
        assertEquals(in.toString(), result.getStringExtra("key_day_start"));
        assertEquals(in.plusDays(2).toString(), result.getStringExtra("key_day_end"));
        assertEquals(2, result.getIntExtra("key_day_count", 0));
        // The message argument prints the whole label if the check fails. The label has to start
        // with the ISO check-in date directly followed by (.
        assertTrue(result.getStringExtra("key_date_text"), result.getStringExtra("key_date_text").startsWith(in + "("));
        assertTrue(result.getStringExtra("key_date_text").endsWith("住2晚"));
    }
}
