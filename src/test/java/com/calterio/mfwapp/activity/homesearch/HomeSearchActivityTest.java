/*
 * Opens the destination search as a picker and checks it against the test server's own data. The
 * expected domestic and foreign destination counts are fetched straight from the selector
 * endpoint. The test waits for the two count labels to show those numbers followed by 个目的地. Typing
 * one character must then show exactly one suggestion. Clicking that suggestion must finish the
 * screen with RESULT_OK and the destination's name and id under keyName and keyValue.
 */
package com.calterio.mfwapp.activity.homesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

/** The older destination search as a picker: suggestions for the typed text; a pick returns it. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchActivityTest extends MfwAppTestBase {

    @Test
    public void suggestsDestinationsForTypedTextAndReturnsTheChosenOne() throws Exception {
        // The launch intent carries the KEY_INTENT_ACTIVITY extra, with the key constant reused as
        // its value.
        Intent launch = new Intent().putExtra(HomeSearchActivity.KEY_INTENT_ACTIVITY, HomeSearchActivity.KEY_INTENT_ACTIVITY);
        HomeSearchActivity activity = Robolectric.buildActivity(HomeSearchActivity.class, launch).setup().get();
        JSONObject counts;
        // Reading the counts from the same server the app calls keeps the expected labels in step
        // with its data. try-with-resources closes the stream even if parsing fails.
        try (InputStream in = new URL(server.url() + "/mfwapp2/destination/selector").openStream()) {
            counts = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data");
        }
        TextView domestic = (TextView) activity.findViewById(R.id.search_gn_count);
        // For example, if china_amount is 120, the label must read 120个目的地 exactly.
        waitFor(() -> domestic.getText().toString().equals(counts.getInt("china_amount") + "个目的地"));
        assertEquals(counts.getInt("foreign_amount") + "个目的地", ((TextView) activity.findViewById(R.id.search_gj_count)).getText().toString());

        ((EditText) activity.findViewById(R.id.search_input_edit)).setText("三");
        ListView suggestions = (ListView) activity.findViewById(R.id.suggest_list);
        // The condition asks for a visible list and exactly one row together, so the wait does not
        // pass on a list that is visible but still holds other rows.
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() == 1);
        // A real row view from getView is passed along with position 0.
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("三亚", result.getStringExtra("keyName"));
        assertEquals("10030", result.getStringExtra("keyValue"));
    }
}
