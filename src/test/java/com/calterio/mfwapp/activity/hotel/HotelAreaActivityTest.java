/*
 * Opens a destination's area guide from an explicit intent carrying mddId and mddName, and waits
 * for the area list to fill. The list's areas and the map's screen markers must match one to one
 * and in the same order. Each area's hot_percent must not rise down the list. Clicking the mask
 * hides it and the list_view image shows it again. Clicking the second area must start
 * HotelMapActivity with type 1 and that area's id.
 */
package com.calterio.mfwapp.activity.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.HotelAreaItemModel;
import com.calterio.widget.map.view.GAMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The area guide of a destination: one marker per area as the server ranks them, the list, an area's hotel map. */
@RunWith(RobolectricTestRunner.class)
public class HotelAreaActivityTest extends HotelTestBase {

    @Test
    public void showsTheRankedAreasTogglesTheListAndOpensAnAreasHotelMap() throws Exception {
        Intent start = new Intent().putExtra("mddId", "10030").putExtra("mddName", "三亚");
        // An explicit component on the application context lets buildActivity create this intent's
        // activity.
        start.setClass(org.robolectric.RuntimeEnvironment.getApplication(), HotelAreaActivity.class);
        final HotelAreaActivity a = Robolectric.buildActivity(HotelAreaActivity.class, start).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.hotel_area_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        GAMapView gaMap = (GAMapView) a.findViewById(R.id.hotel_area_map);
        // The AMap MapView is the first child of GAMapView; its map supplies the markers currently
        // on screen.
        MapView mapView = (MapView) gaMap.getChildAt(0);
        List<Marker> markers = mapView.getMap().getMapScreenMarkers();
        int n = list.getAdapter().getCount();
        // At least two areas are required, so the ranking loop below compares at least one pair.
        assertTrue(n > 1);
        assertEquals(n, markers.size());
        // Starting at Integer.MAX_VALUE lets the first area pass. Each later share may equal the
        // one before but not exceed it, e.g. 40, 40, 25 passes.
        int lastPercent = Integer.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            HotelAreaItemModel area = (HotelAreaItemModel) list.getAdapter().getItem(i);
            assertEquals(area.getId(), markers.get(i).getId());    // marker i is the area ranked i
            // hot_percent is a string; parseInt throws if it is not a whole number, which fails
            // the test.
            int percent = Integer.parseInt(area.getHot_percent());
            assertTrue(percent <= lastPercent);                   // ranked by share of stays
            lastPercent = percent;
        }

        View mask = a.findViewById(R.id.hotel_area_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());          // the list shows first
        mask.performClick();
        assertEquals(View.GONE, mask.getVisibility());
        a.findViewById(R.id.listview_img).performClick();
        assertEquals(View.VISIBLE, mask.getVisibility());

        HotelAreaItemModel second = (HotelAreaItemModel) list.getAdapter().getItem(1);
        // getChildAt(1) is the laid-out second row, clicked at position 1 with id 1. The next
        // intent must carry that row's area_id as a string.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(HotelMapActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("type", -1));
        assertEquals(String.valueOf(second.getArea_id()), opened.getStringExtra("areaId"));
    }
}
