/*
 * Checks the older global search screen, opened with a word in the push_search_key extra, against
 * counts taken straight from the stub server. The helper total calls the same matches endpoint for
 * one result type and reads data, then the type, then total. Expected labels therefore follow
 * whatever the server's data holds, not fixed numbers.
 */
package com.calterio.mfwapp.activity.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.utility.ConfigUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/** The older global search: destinations, travel notes and users found for a word. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends MfwAppTestBase {

    private static int total(String type, String word) throws Exception {
        // The word is URL-encoded as UTF-8 because it is not ASCII.
        String q = "/app2/search/matches?type=" + type + "&offset=1&size=30&word=" + URLEncoder.encode(word, "UTF-8");
        try (InputStream in = new URL(server.url() + q).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONObject("data").getJSONObject(type).getInt("total");
        }
    }

    private static String text(SearchActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void findsDestinationsTravelNotesAndUsersForAWord() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("push_search_key", "成都")).setup().get();
        String users = "用户(" + total("user", "成都") + ")";
        // Only the user label is awaited. The destination and travel-note labels are asserted
        // right after, so they must be filled by the time the user label is.
        waitFor(() -> text(activity, R.id.search_activity_user).equals(users));
        assertEquals("目的地(" + total("mdd", "成都") + ")", text(activity, R.id.search_activity_mdd));
        assertEquals("游记(" + total("travel_note", "成都") + ")", text(activity, R.id.search_activity_trip));
        // History is stored as one string, with a comma after the word.
        assertEquals("成都,", ConfigUtility.getString("search_history_key", ""));
    }
}
