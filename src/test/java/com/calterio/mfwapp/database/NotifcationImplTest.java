/*
 * Inserts notification ids, one of them twice, and checks that the store lists each id once, in
 * insertion order.
 */
package com.calterio.mfwapp.database;

import static org.junit.Assert.assertEquals;

import com.calterio.mfwapp.MfwAppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Read notification ids in the app's database (mfwapp.db, made by MfwApp at start). */
@RunWith(RobolectricTestRunner.class)
public class NotifcationImplTest extends MfwAppTestBase {

    @Test
    public void savedIdsComeBackOnceEach() {
        NotifcationImpl store = NotifcationImpl.getInstance();
        store.insertNotification("301");
        // The apostrophe checks that an id containing a quote is stored and read back unchanged.
        store.insertNotification("it's 302");
        store.insertNotification("301");

        assertEquals(Arrays.asList("301", "it's 302"), store.getAllNotification());
    }
}
