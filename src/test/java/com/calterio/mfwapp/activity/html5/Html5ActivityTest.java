/*
 * Checks the web page screen: launch builds an intent whose title the activity shows and whose URL
 * it loads, and back walks the web view's history before it closes the screen.
 */
package com.calterio.mfwapp.activity.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class Html5ActivityTest extends MfwAppTestBase {

    @Test
    public void showsTheTitleLoadsTheUrlAndBackWalksTheHistoryFirst() {
        Application app = RuntimeEnvironment.getApplication();
        // The page is served by the stub server.
        String url = server.url() + "/sales/eula/agreement.php";
        Html5Activity.launch(app, "用户协议", url, new ClickTriggerModel("test", "", "", "", null));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), intent.getComponent().getClassName());

        Html5Activity activity = Robolectric.buildActivity(Html5Activity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.topbar_centertext)).getText().toString());
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
        // The shadow records the URL handed to the web view; the page itself is not fetched.
        assertEquals(url, web.getLastLoadedUrl());

        // With history to go back to, back calls goBack once and leaves the activity open; with
        // none left, back finishes it.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
