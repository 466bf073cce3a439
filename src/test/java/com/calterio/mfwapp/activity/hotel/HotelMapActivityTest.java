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

/** The hotel map: an area's or the nearby hotels as markers; a marker's card opens the hotel. */
@RunWith(RobolectricTestRunner.class)
public class HotelMapActivityTest extends HotelTestBase {

    private static JSONArray hotels() throws Exception {
        try (InputStream in = HotelMapActivityTest.class.getResourceAsStream("/stubserver/hotels.json")) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("hotels");
        }
    }

    private static HotelMapActivity open(int type, String areaId, double lat, double lng) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HotelMapActivity.class)
                .putExtra("type", type).putExtra("mddId", "10030").putExtra("areaId", areaId)
                .putExtra("areaName", "").putExtra("lat", lat).putExtra("lng", lng);
        return Robolectric.buildActivity(HotelMapActivity.class, start).setup().visible().get();
    }

    private static MapView mapOf(HotelMapActivity a) {
        return (MapView) ((GAMapView) a.findViewById(R.id.triping_map)).getChildAt(0);
    }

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
        waitFor(() -> !map.getMap().getMapScreenMarkers().isEmpty());
        JSONArray hotels = hotels();
        List<Long> inArea = new ArrayList<>();
        for (int i = 0; i < hotels.length(); i++) {
            if (hotels.getJSONObject(i).optLong("area") == 201) inArea.add(hotels.getJSONObject(i).optLong("id"));
        }
        List<Marker> markers = map.getMap().getMapScreenMarkers();
        assertEquals(inArea.size(), markers.size());
        for (Marker m : markers) assertTrue(inArea.contains(hotelAt(hotels, m.getPosition()).optLong("id")));

        Marker tapped = markers.get(markers.size() - 1);
        long tappedId = hotelAt(hotels, tapped.getPosition()).optLong("id");
        Point p = map.getMap().getProjection().toScreenLocation(tapped.getPosition());
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, a.findViewById(R.id.bty_viewpager).getVisibility());
        View card = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getUserVisibleHint() && f.getView() != null) card = f.getView().findViewById(R.id.experience_parent_rel);
        }
        assertNotNull(card);
        card.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(String.valueOf(tappedId), opened.getStringExtra("key_hotel_id"));
    }

    @Test
    public void nearbyShowsTheHotelsAroundThePointOnly() throws Exception {
        final HotelMapActivity a = open(0, "", 18.2528, 109.5119);
        final MapView map = mapOf(a);
        waitFor(() -> map.getMap().getMapScreenMarkers().size() > 1);
        JSONArray hotels = hotels();
        List<String> cities = new ArrayList<>();
        for (Marker m : map.getMap().getMapScreenMarkers()) {
            JSONObject h = hotelAt(hotels, m.getPosition());
            if (h != null) cities.add(h.optString("city"));      // the "me" marker is no hotel
        }
        assertFalse(cities.isEmpty());
        for (String c : cities) assertEquals("sanya", c);
    }
}
