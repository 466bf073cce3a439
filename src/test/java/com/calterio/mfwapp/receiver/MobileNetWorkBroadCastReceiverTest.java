/*
 * Steps the shadow ConnectivityManager through no network twice, then Wi-Fi twice, sending a
 * connectivity broadcast each time and counting toasts. Losing the network must toast on every
 * broadcast, giving 2 after two. Gaining Wi-Fi must toast the network type once and set
 * NetTools.network_current. A repeated Wi-Fi broadcast must add nothing, leaving the count at 3. A
 * plain Application is configured, so none of the app's own startup code runs.
 */
package com.calterio.mfwapp.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.calterio.mfwapp.helpers.netHelper.NetTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileNetWorkBroadCastReceiverTest {

    @Test
    public void connectivityBroadcastsToastLossEachTimeAndTheNetworkOnlyWhenItComesBack() {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver's last status is static and outlives a test, so it is set to -2 first; the
        // toast counts below assume that starting value.
        MobileNetWorkBroadCastReceiver.lastNEtStatus = -2;
        app.registerReceiver(new MobileNetWorkBroadCastReceiver(),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null active network info stands for having no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        broadcast(app);
        assertEquals("网络连接不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        broadcast(app);
        assertEquals(2, ShadowToast.shownToastCount());

        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // A connected Wi-Fi NetworkInfo is made active, with Wi-Fi also switched on in the
        // WifiManager just before.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcast(app);
        assertEquals("当前网络：WiFi", ShadowToast.getTextOfLatestToast());
        assertEquals(NetTools.NETWORK_WIFI, NetTools.network_current);

        // Staying on Wi-Fi announces nothing new.
        broadcast(app);
        assertEquals(3, ShadowToast.shownToastCount());
    }

    private static void broadcast(Application app) {
        // sendBroadcast only queues delivery; idling the main looper runs onReceive, so callers
        // can check toasts straight after.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }
}
