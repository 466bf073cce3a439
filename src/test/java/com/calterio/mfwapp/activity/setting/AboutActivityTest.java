/*
 * Starts AboutActivity through its own launch helper from the application context. It catches the
 * started intent and builds the activity from it, so the screen gets whatever extras the launch
 * adds.
 */
package com.calterio.mfwapp.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings screen's 'about' item: AboutActivity shows the app's version name. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends MfwAppTestBase {

    @Test
    public void showsTheVersionName() {
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity.launch(app, new ClickTriggerModel("更多", "更多", "", "", null));
        Intent started = shadowOf(app).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();

        // The label must match the app's version name exactly.
        assertEquals("1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        // The title is a fixed prefix plus the app_name resource, so this check follows any change
        // to the app's name.
        assertEquals("关于" + about.getString(R.string.app_name),
                ((TextView) about.findViewById(R.id.topbar_centertext)).getText().toString());
    }
}
