package com.calterio.widget.map.animatior;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the Google markers GAMapView.addAniMarkers adds, in order, for an animation over them
 * on the given map.
 */
public class Animator {

    /**
     * The map the collected markers belong to.
     */
    private final GoogleMap mGoogleMap;
    /**
     * Markers are kept in the order added, and the same marker can be added twice.
     */
    private final List<Marker> mMarkers = new ArrayList<Marker>();

    public Animator(GoogleMap googleMap) {
        mGoogleMap = googleMap;
    }

    public void addMarker(Marker marker) {
        mMarkers.add(marker);
    }
}
