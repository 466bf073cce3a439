/*
 * Stand-in for the AMap SDK's com.amap.api.maps.AMap (the outside SDK can't be had here).
 * The map object of the plain stand-in view (shared core: mapstandin.GeoMap).
 */
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

import mapstandin.GeoMap;

/**
 * The map of the plain stand-in MapView: it keeps the markers, lines and camera it is given, draws
 * them through its view, and turns taps into marker, info window and map clicks.
 */
public final class AMap extends GeoMap<LatLng, CameraPosition, Marker, CameraUpdate, Projection, UiSettings> {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener extends MarkerClicks<Marker> {
    }

    public interface OnInfoWindowClickListener extends InfoWindowClicks<Marker> {
    }

    public interface OnMapClickListener extends MapClicks<LatLng> {
    }

    public interface OnMapLongClickListener extends MapLongClicks<LatLng> {
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    AMap(MapView view) {
        super(view, new UiSettings(), new CameraPosition(new LatLng(0, 0), 4f));
    }

    @Override
    protected Projection project(CameraPosition camera, int width, int height) {
        return new Projection(camera, width, height);
    }

    public Marker addMarker(MarkerOptions options) {
        return keepMarker(new Marker(this, options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return keepLine(new Polyline(options));
    }

    /** The adapter's info window, else its info contents, is the marker's window. */
    public void setInfoWindowAdapter(final InfoWindowAdapter adapter) {
        setInfoViews(adapter == null ? null : new InfoViews<Marker>() {
            @Override
            public View infoView(Marker marker) {
                View view = adapter.getInfoWindow(marker);
                return view != null ? view : adapter.getInfoContents(marker);
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        setMarkerClicks(listener);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        setInfoWindowClicks(listener);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        setMapClicks(listener);
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        setMapLongClicks(listener);
    }

    /** The stand-in map is loaded once its view has a size; the listener hears it then (or at once). */
    public void setOnMapLoadedListener(final OnMapLoadedListener listener) {
        if (listener == null) return;
        view().post(new Runnable() {
            @Override
            public void run() {
                listener.onMapLoaded();
            }
        });
    }

    /** The markers on the map, as the SDK's getMapScreenMarkers. */
    public List<Marker> getMapScreenMarkers() {
        return markers();
    }
}
