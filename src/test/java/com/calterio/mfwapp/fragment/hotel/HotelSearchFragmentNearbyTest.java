/*
 * Attaches HotelSearchFragment to a small host activity and taps its nearby button twice. Before
 * any location is set, nothing starts. After MfwApp is given a latitude and longitude, the hotel
 * map opens with them and with type 0.
 */
package com.calterio.mfwapp.fragment.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import com.calterio.eventsdk.BaseEventActivity;
import android.widget.FrameLayout;

import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.MfwAppTestBase;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.hotel.HotelMapActivity;
import com.calterio.mfwapp.listener.OnActionBarClickListener;
import com.calterio.mfwapp.listener.OnFragmentSwitchListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The hotel search's 'nearby' button opens the hotel map around the current location, once there is one. */
@RunWith(RobolectricTestRunner.class)
public class HotelSearchFragmentNearbyTest extends MfwAppTestBase {

    /**
     * A minimal host: a BaseEventActivity whose content is one empty FrameLayout, implementing the
     * two listener interfaces with handlers that do nothing.
     */
    public static class Host extends BaseEventActivity implements OnFragmentSwitchListener, OnActionBarClickListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            // The fragment is added into this id below.
            root.setId(android.R.id.custom);
            setContentView(root);
        }

        @Override
        public String getPageName() {
            // A fixed page name for this host.
            return "hotel search host";
        }

        @Override
        public void onFragmentSwitch(int position, String type) {
        }

        @Override
        public void onActionBarClick(String title, String url) {
        }
    }

    @Test
    public void nearbyOpensTheMapAroundTheCurrentLocation() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        HotelSearchFragment f = HotelSearchFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, f).commit();
        // Runs the add at once so that the fragment's view exists for the clicks below.
        host.getSupportFragmentManager().executePendingTransactions();

        f.getView().findViewById(R.id.hotel_search_nearby).performClick();
        // No activity is started while no location has been set.
        assertNull(shadowOf(host).getNextStartedActivity());              // no location yet

        MfwApp.getInstance().setCurrentLat(18.2528);
        MfwApp.getInstance().setCurrentLng(109.5119);
        f.getView().findViewById(R.id.hotel_search_nearby).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(HotelMapActivity.class.getName(), opened.getComponent().getClassName());
        // type 0 is the value the map is expected to open with from the nearby button.
        assertEquals(0, opened.getIntExtra("type", -1));
        // The coordinates must come through unchanged, within 1e-9.
        assertEquals(18.2528, opened.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(109.5119, opened.getDoubleExtra("lng", 0), 1e-9);
    }
}
