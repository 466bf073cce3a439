/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.GoogleMap (the outside SDK can't be had here).
 * The map object of the plain stand-in view.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of the plain stand-in MapView: it keeps the markers, lines and camera it is given, draws
 * them through its view, and turns taps into marker, info window and map clicks.
 */
public final class GoogleMap implements Marker.Owner {

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    final List<Marker> mMarkers = new ArrayList<Marker>();
    final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 4f);
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLongClickListener mOnMapLongClickListener;
    private Marker mInfoMarker;
    private View mInfoView;

    GoogleMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void clear() {
        hideInfoWindow(mInfoMarker);
        mMarkers.clear();
        mPolylines.clear();
        mView.invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update.apply(mCamera, mView.getWidth(), mView.getHeight());
        placeInfoWindow();
        mView.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    void setCameraPosition(CameraPosition camera) {
        mCamera = camera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(options);
        mPolylines.add(line);
        mView.invalidate();
        return line;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    /** A tap at a view pixel: the topmost visible marker within reach gets it, else the map. */
    void onTap(int x, int y, boolean longPress) {
        Marker hit = mView.markerAt(x, y);
        if (hit != null && !longPress) {
            if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(hit)) {
                showInfoWindow(hit);
            }
            return;
        }
        LatLng latLng = getProjection().fromScreenLocation(new Point(x, y));
        if (longPress) {
            if (mOnMapLongClickListener != null) mOnMapLongClickListener.onMapLongClick(latLng);
        } else {
            hideInfoWindow(mInfoMarker);
            if (mOnMapClickListener != null) mOnMapClickListener.onMapClick(latLng);
        }
    }

    @Override
    public void showInfoWindow(final Marker marker) {
        hideInfoWindow(mInfoMarker);
        if (mInfoWindowAdapter == null || !mMarkers.contains(marker) || !marker.isVisible()) {
            return;
        }
        View view = mInfoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            view = mInfoWindowAdapter.getInfoContents(marker);
        }
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnInfoWindowClickListener != null) mOnInfoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        mInfoMarker = marker;
        mInfoView = view;
        mView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    private void placeInfoWindow() {
        if (mInfoView == null) return;
        Point p = getProjection().toScreenLocation(mInfoMarker.getPosition());
        mInfoView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mInfoView.setTranslationX(p.x - mInfoView.getMeasuredWidth() / 2f);
        mInfoView.setTranslationY(p.y - mInfoView.getMeasuredHeight() - mView.markerReach());
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker == null || marker != mInfoMarker) return;
        mView.removeView(mInfoView);
        mInfoView = null;
        mInfoMarker = null;
    }

    @Override
    public boolean isInfoWindowShown(Marker marker) {
        return marker != null && marker == mInfoMarker;
    }

    @Override
    public void remove(Marker marker) {
        hideInfoWindow(marker);
        mMarkers.remove(marker);
        mView.invalidate();
    }

    @Override
    public void changed() {
        mView.invalidate();
    }
}
