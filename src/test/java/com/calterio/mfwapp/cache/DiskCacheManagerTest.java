/*
 * Checks that DiskCacheManager, set up on a fresh temporary folder, misses an unknown key and
 * returns exactly the string stored under a key.
 */
package com.calterio.mfwapp.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiskCacheManagerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void editedValueComesBackByKey() {
        DiskCacheManager cache = DiskCacheManager.getInstance();
        // 24 * 3600 * 1000 ms is one day (86,400,000), passed as a long.
        cache.initDiskCache(dir.getRoot().getAbsolutePath(), 24 * 3600 * 1000L);
        // The folder is new for each test, so nothing is stored under the key yet.
        assertNull(cache.getValueByKey("fitsale_cache_data"));

        String body = "{\"data\":{\"popup_url\":\"http://h/a_b\",\"headimgs\":[]}}";
        cache.edit("fitsale_cache_data", body);
        assertEquals(body, cache.getValueByKey("fitsale_cache_data"));
    }
}
