/*
 * Drives the hotel map screen under Robolectric against the stub server and checks it through the
 * map markers it draws. Each test starts the activity with open, which asks for an area map (type
 * 1 with an area id and lat/lng of -1) or a nearby map (type 0 with a position), then waits for
 * markers to appear. hotels reads the same hotels.json the server answers from, and hotelAt maps a
 * marker back to its hotel by coordinates. Taps are sent as raw touch events at a marker's
 * projected screen point, and the activities a tap starts are read from the shadow instead of
 * being run.
 */
package com.calterio.mfwapp.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.service.location.LocationManager;
import com.calterio.mfwapp.service.location.LocationUpdateListener;
import com.calterio.widget.map.view.GAMapView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * The hotel map: an area's or the nearby hotels (around the host's location as the app's location
 * service finds it) as markers; a marker's card opens the hotel; the favourites toggle marks the
 * signed-in user's hotels.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelMapActivityTest extends HotelTestBase {

    /**
     * Reads the whole resource as one token, since the \A delimiter only matches at the start of
     * input, and returns its "hotels" array; the try block closes the stream.
     */
    private static JSONArray hotels() throws Exception {
        try (InputStream in = HotelMapActivityTest.class.getResourceAsStream("/stubserver/hotels.json")) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("hotels");
        }
    }

    /**
     * The destination id is always 10030 and the area name empty; only type, area id and position
     * differ between the tests.
     */
    private static HotelMapActivity open(int type, String areaId, double lat, double lng) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HotelMapActivity.class)
                .putExtra("type", type).putExtra("mddId", "10030").putExtra("areaId", areaId)
                .putExtra("areaName", "").putExtra("lat", lat).putExtra("lng", lng);
        // visible() also attaches the window, so the map is sized before the tests ask its
        // projection for screen points.
        return Robolectric.buildActivity(HotelMapActivity.class, start).setup().visible().get();
    }

    private static MapView mapOf(HotelMapActivity a) {
        return (MapView) ((GAMapView) a.findViewById(R.id.triping_map)).getChildAt(0);
    }

    /**
     * Exact double comparison matches because markers are placed from these same JSON numbers; a
     * marker with no hotel, such as the user's own position, gives null.
     */
    private static JSONObject hotelAt(JSONArray hotels, LatLng p) {
        for (int i = 0; i < hotels.length(); i++) {
            JSONObject h = hotels.optJSONObject(i);
            if (h.optDouble("lat") == p.latitude && h.optDouble("lng") == p.longitude) return h;
        }
        return null;
    }

    @Test
    public void anAreasHotelsAreMarkersAndAMarkersCardOpensTheHotel() throws Exception {
        final HotelMapActivity a = open(1, "201", -1, -1);
        final MapView map = mapOf(a);
        // Markers come after the server's answer, so the test polls instead of asserting at once.
        waitFor(() -> !map.getMap().getMapScreenMarkers().isEmpty());
        JSONArray hotels = hotels();
        List<Long> inArea = new ArrayList<>();
        for (int i = 0; i < hotels.length(); i++) {
            // The hotels of area 201 form the expected set; the count check plus the membership
            // check show the map holds these and no others.
            if (hotels.getJSONObject(i).optLong("area") == 201) inArea.add(hotels.getJSONObject(i).optLong("id"));
        }
        List<Marker> markers = map.getMap().getMapScreenMarkers();
        assertEquals(inArea.size(), markers.size());
        for (Marker m : markers) assertTrue(inArea.contains(hotelAt(hotels, m.getPosition()).optLong("id")));

        Marker tapped = markers.get(markers.size() - 1);
        long tappedId = hotelAt(hotels, tapped.getPosition()).optLong("id");
        Point p = map.getMap().getProjection().toScreenLocation(tapped.getPosition());
        long t = SystemClock.uptimeMillis();
        // DOWN and UP at the same point 50 ms apart read as a tap, not a drag; the touch lands 4
        // px above the marker's projected position.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        // Runs the work the tap posted, so the card pager is shown before the assertions.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, a.findViewById(R.id.bty_viewpager).getVisibility());
        View card = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Takes the view of a fragment that has the user-visible hint and a view; if several
            // qualify, the last in the list wins.
            if (f != null && f.getUserVisibleHint() && f.getView() != null) card = f.getView().findViewById(R.id.experience_parent_rel);
        }
        assertNotNull(card);
        card.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The hotel id travels as a string extra, so the long is turned into text before
        // comparing.
        assertEquals(String.valueOf(tappedId), opened.getStringExtra("key_hotel_id"));
    }

    @Test
    public void theScreenWithHotelCardsSurvivesBeingRecreated() throws Exception {
        final HotelMapActivity a = open(1, "201", -1, -1);
        final MapView map = mapOf(a);
        waitFor(() -> !map.getMap().getMapScreenMarkers().isEmpty());
        Point p = map.getMap().getProjection().toScreenLocation(map.getMap().getMapScreenMarkers().get(0).getPosition());
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, a.findViewById(R.id.bty_viewpager).getVisibility());

        // The test passes when recreating with the card pager open throws nothing; a still refers
        // to the old instance, which ends destroyed.
        a.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(a.isDestroyed());
    }

    @Test
    public void nearbyShowsTheHotelsAroundTheHostsLocationOnly() throws Exception {
        // The position is set on the host first and read back through the app's location service,
        // so the map opens with exactly the fix that service reports.
        setHostLocation(18.2528, 109.5119);
        // An array lets the anonymous listener hand back its values; -1 marks that no fix has come
        // yet.
        final double[] fix = {-1, -1};
        LocationManager.getInstance().getLocation(new LocationUpdateListener() {
            @Override
            public void OnLocationUpdateSuccess(double lat, double lng) {
                fix[0] = lat;
                fix[1] = lng;
            }

            @Override
            public void OnLocationFailedWithError(String msg) {
            }
        });
        waitFor(() -> fix[0] != -1);
        assertEquals(18.2528, fix[0], 1e-9);
        assertEquals(109.5119, fix[1], 1e-9);

        final HotelMapActivity a = open(0, "", fix[0], fix[1]);
        final MapView map = mapOf(a);
        // More than one marker is awaited because one of them is the user's own position, not a
        // hotel.
        waitFor(() -> map.getMap().getMapScreenMarkers().size() > 1);
        JSONArray hotels = hotels();
        List<String> cities = new ArrayList<>();
        for (Marker m : map.getMap().getMapScreenMarkers()) {
            JSONObject h = hotelAt(hotels, m.getPosition());
            if (h != null) cities.add(h.optString("city"));      // the "me" marker is no hotel
        }
        assertFalse(cities.isEmpty());
        // Every hotel marker must be in the host's city, so hotels elsewhere in the file must not
        // appear.
        for (String c : cities) assertEquals("sanya", c);
    }

    @Test
    public void theFavouritesToggleMarksTheSignedInUsersHotels() throws Exception {
        signIn("lin@example.com", "travel123");
        // Hotel 3005 is favourited on the server with the signed-in token before the map opens, so
        // the map shows no favourite until the toggle is pressed.
        call("POST", "/mfwapp2/hotel/fav", "id=3005&oauth_token=" + MfwCommon.LOGIN_USER_INFO.mAccessToken);
        final HotelMapActivity a = open(0, "", 18.2528, 109.5119);
        final MapView map = mapOf(a);
        waitFor(() -> map.getMap().getMapScreenMarkers().size() > 1);
        assertTrue(favouriteMarkers(map).isEmpty());

        a.findViewById(R.id.triping_collect_btn).performClick();
        ShadowLooper.idleMainLooper();
        List<Long> marked = favouriteMarkers(map);
        // Exactly one marker switches icon, the one for the favourited hotel.
        assertEquals(1, marked.size());
        assertEquals(3005L, (long) marked.get(0));
    }

    @Test
    public void anAreasMapHasNoFavouritesToggle() throws Exception {
        HotelMapActivity a = open(1, "201", -1, -1);
        assertEquals(View.GONE, a.findViewById(R.id.triping_collect_btn).getVisibility());
        // The same control is visible on the nearby map, so the two map types are told apart.
        assertEquals(View.VISIBLE, open(0, "", 18.2528, 109.5119).findViewById(R.id.triping_collect_btn).getVisibility());
    }

    /** The hotels whose markers show the favourite icon. */
    private static List<Long> favouriteMarkers(MapView map) throws Exception {
        JSONArray hotels = hotels();
        List<Long> ids = new ArrayList<>();
        for (Marker m : map.getMap().getMapScreenMarkers()) {
            // Robolectric records the drawable resource each icon bitmap was made from; either of
            // the two favourite icons counts.
            int icon = shadowOf(m.getIconBitmap()).getCreatedFromResId();
            if (icon == R.drawable.map_zs_sc_middle || icon == R.drawable.map_zs_sc_big) {
                ids.add(hotelAt(hotels, m.getPosition()).optLong("id"));
            }
        }
        return ids;
    }
}
