/*
 * Runs the deal filter helper's fetch and reads the result back from the disk cache rather than
 * from the helper. It parses the cached JSON string stored under the helper's filter key and
 * checks that main types with their sub-types, main_dept and s_dept_time are filled.
 */
package com.calterio.mfwapp.helpers.netHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.cache.DiskCacheManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The deal filter prefetch: the filter groups of the deals on sale land in the disk cache. */
@RunWith(RobolectricTestRunner.class)
public class SaleFilterHelperTest extends MfwAppTestBase {

    @Test
    public void fetchesTheFilterGroupsIntoTheCache() throws Exception {
        SaleFilterHelper helper = SaleFilterHelper.getInstance();
        helper.initSaleFilter();
        // Waits until the helper reports it has finished initialising; only then is the cached
        // value read.
        waitFor(helper::hasInited);

        JSONObject nav = new JSONObject(DiskCacheManager.getInstance().getValueByKey(SaleFilterHelper.TAG_FILTER))
                .getJSONObject("data");
        JSONArray types = nav.getJSONArray("main_type");
        assertEquals("fit", types.getJSONObject(0).getString("key"));
        assertTrue(types.getJSONObject(0).getInt("value") > 0);
        assertTrue(types.getJSONObject(0).getJSONArray("sub_type").length() > 0);
        assertTrue(nav.getJSONArray("main_dept").length() > 0);
        // The key in s_dept_time must stay a JSON number in the cached text; a string such as "1"
        // would fail this check.
        assertTrue(nav.getJSONArray("s_dept_time").getJSONObject(0).get("key") instanceof Integer);
    }
}
