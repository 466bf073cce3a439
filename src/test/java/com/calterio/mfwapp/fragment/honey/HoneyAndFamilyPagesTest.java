/*
 * Opens the honey shop and family apps items from the home screen's left menu. For each, it checks
 * the title and the URL loaded into the web view shown in the home content. A login-success
 * broadcast is expected to reload the shop page exactly once.
 */
package com.calterio.mfwapp.fragment.honey;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.HomeActivity;
import com.calterio.mfwapp.activity.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** The left menu's honey shop and family apps items: their pages in the web view, with their titles. */
@RunWith(RobolectricTestRunner.class)
public class HoneyAndFamilyPagesTest extends MfwAppTestBase {

    /**
     * Taps a menu item, lets 300 ms of main-looper time pass, checks the top bar title inside the
     * home content, and returns the shadow of the web view there.
     */
    private static ShadowWebView open(HomeActivity home, int menuItem, String title) {
        home.findViewById(menuItem).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the family page loads 200 ms late
        assertEquals(title, ((TextView) home.findViewById(R.id.home_content).findViewById(R.id.topbar_centertext)).getText().toString());
        return shadowOf((WebView) home.findViewById(R.id.home_content).findViewById(R.id.webview));
    }

    @Test
    public void eachItemLoadsItsPageAndALoginReloadsTheShop() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the splash, then the home page

        ShadowWebView shop = open(home, R.id.left_honey_shop, "旅行者商店");
        assertEquals("http://m.travel-shop.example/mall/ ", shop.getLastLoadedUrl());
        home.sendBroadcast(new Intent(LoginActivity.ACTION_LOGIN_SUCCESS));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one reload follows the login broadcast and the idle that delivers it.
        assertEquals(1, shop.getReloadInvocations());

        // The family page replaces the shop in the same home content area.
        ShadowWebView family = open(home, R.id.left_series_rel, "云途家族");
        assertEquals("http://m.yuntu.example/app/apps.php", family.getLastLoadedUrl());
    }
}
