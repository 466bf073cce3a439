/*
 * Checks that SharedPreferencesUtil reads a boolean key never stored as true, and that after
 * putBoolean(false) a value read through a fresh getInstance call is false.
 */
package com.calterio.mfwapp.utility;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPreferencesUtilTest {

    /** HomeActivity checks for an update only while the flag of the version is still true. */
    @Test
    public void aFlagNeverStoredIsTrueUntilTurnedOff() {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getBoolean("0"));
        prefs.putBoolean("0", false);
        // The value is read through a new getInstance call, so the false has to come from the
        // stored preferences and not from the earlier object's local state.
        assertFalse(SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).getBoolean("0"));
    }
}
