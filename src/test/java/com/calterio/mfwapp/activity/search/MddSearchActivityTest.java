/*
 * Opens the destination search for a result and types a name to get suggestions. A loop waits for
 * the stub server's answer, then checks that the first suggestion is the area and every later one
 * is a hotel. Picking the area finishes the screen with RESULT_OK. It returns the area's name,
 * value, type and destination id as string extras.
 */
package com.calterio.mfwapp.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.MddItemModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The hotel destination picker, opened for a result: typing suggests, a suggestion is returned. */
@RunWith(RobolectricTestRunner.class)
public class MddSearchActivityTest extends MfwAppTestBase {

    @Test
    public void typingSuggestsAndAPickedAreaIsReturned() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // 2001 is the request code, and KEY_FEED_FOR_LIST is passed as given; the host only
        // records the intent for a result.
        MddSearchActivity.launch(host, MddSearchActivity.KEY_FEED_FOR_LIST, 2001);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        MddSearchActivity a = Robolectric.buildActivity(MddSearchActivity.class, started).setup().get();
        ListView suggest = (ListView) a.findViewById(R.id.suggest_list);

        ((EditText) a.findViewById(R.id.search_input_edit)).setText("亚龙湾");
        // Waits up to 15 s of real time. Each round sleeps 10 ms and then runs 20 ms of
        // main-looper time, so both the server's reply and the posted UI work can progress.
        long end = System.currentTimeMillis() + 15000;
        // The list must be both shown and non-empty before its items are read.
        while (suggest.getVisibility() != View.VISIBLE || suggest.getAdapter().getCount() == 0) {
            // fail throws, so if suggestions never arrive the test ends here instead of looping
            // forever.
            if (System.currentTimeMillis() > end) fail("no suggestions");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        MddItemModel area = (MddItemModel) suggest.getAdapter().getItem(0);
        assertEquals("亚龙湾", area.name);
        assertEquals("三亚", area.pName);
        for (int i = 1; i < suggest.getAdapter().getCount(); i++) {  // then its hotels
            assertEquals("hotel", ((MddItemModel) suggest.getAdapter().getItem(i)).type);
        }

        // Clicking position 0, the area, finishes the screen at once, with no waiting needed.
        suggest.performItemClick(null, 0, 0);
        assertTrue(a.isFinishing());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("亚龙湾", result.getStringExtra("keyName"));
        assertEquals("201", result.getStringExtra("keyValue"));
        assertEquals("area", result.getStringExtra("keyType"));
        assertEquals("10030", result.getStringExtra("keyMddId"));
    }
}
