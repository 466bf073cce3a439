/*
 * Queries the older deal list route of the StubServer from MfwAppTestBase with filter keys set. It
 * checks that a set filter narrows the total, that an unmatched value yields zero, and that
 * fengqiangInfo ignores the filters. sales() always asks for the first 20 rows and returns the
 * response's data object.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calterio.mfwapp.MfwAppTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The older deal list's filters (OldSaleRoutes sales/sales). The deal home sends every filter key
 * empty, so only the server can be asked with one set.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSaleRoutesTest extends MfwAppTestBase {

    private static JSONObject sales(String filters) throws Exception {
        String q = "/mfwapp2/sales/sales?offset=0&limit=20&" + filters;
        try (InputStream in = new URL(server.url() + q).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    @Test
    public void aFilterNarrowsTheListAndEmptyKeysFilterNothing() throws Exception {
        // Baseline total with every filter key present but empty. The narrowed total must fall
        // strictly between 0 and this.
        int all = sales("tag=&main_dept=&s_dept_time=&main_type=&sub_type=&top_name=").getInt("total");
        // The non-ASCII city is URL-encoded so it survives the query string.
        JSONObject fit = sales("main_type=fit&sub_type=abroad&main_dept=" + URLEncoder.encode("上海", "UTF-8"));
        assertTrue(fit.getInt("total") > 0 && fit.getInt("total") < all);
        JSONArray rows = fit.getJSONArray("data");
        // Only the rows on this first page of up to 20 are checked for the tag.
        for (int i = 0; i < rows.length(); i++) assertEquals("自由行", rows.getJSONObject(i).getString("tag_name"));
        // A top_name matching no deal must give a total of zero, not the unfiltered list.
        assertEquals(0, sales("main_type=fit&top_name=" + URLEncoder.encode("火星", "UTF-8")).getInt("total"));
        // The headers do not follow the list's filters.
        assertEquals(sales("main_type=").getJSONArray("fengqiangInfo").length(), fit.getJSONArray("fengqiangInfo").length());
    }
}
