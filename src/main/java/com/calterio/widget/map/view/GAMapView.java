/*
 * Places caller-supplied markers on whichever map engine is active: Google Maps when
 * isGoogleAvailable() is true and mGoogleMap exists, otherwise AMap when mAMap exists. Each add
 * call converts every BaseMarker into a platform marker, links the two through the marker id in
 * the shared mMapMarkerMap, optionally joins the points with a polyline, and hands the map to the
 * info-window adapter. The call then either fits the camera to all markers with panInView, which
 * waits for layout, or animates to the first marker. mMarkersList holds the most recent list, and
 * the deferred camera callbacks read it when they fire.
 */
package com.calterio.widget.map.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.amap.api.maps.AMap;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.calterio.widget.map.BaseInfoWindowAdapter;
import com.calterio.widget.map.animatior.Animator;
import com.calterio.widget.map.model.BaseMarker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Use GAMapView to represent one Map instance
 */

public class GAMapView extends BaseMapView {


    public GAMapView(Context context) {
        super(context);
    }

    public GAMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GAMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns null for a null marker; otherwise the same instance is returned after its id and
     * platform marker have been set.
     */
    public BaseMarker addMarker(BaseMarker baseMarker, BaseInfoWindowAdapter adapter, float zoom) {
        if (baseMarker == null) return null;

        List<BaseMarker> markerList = new ArrayList<>(1);
        markerList.add(baseMarker);
        // With isPanToView false and padding 0, addMarkers already starts a camera animation to
        // this marker with 0 as its second argument.
        addMarkers(markerList, adapter, false, 0, false, 0, 0);
        // The second animation, with the requested zoom, is issued last so it follows the one
        // started inside addMarkers; for example, a zoom of 15 ends at level 15.
        animateCamera(baseMarker, zoom);
        return baseMarker;
    }

    /**
     * Overloading method when the user don't need dash or solid line.
     *
     * @param markers
     * @param adapter
     * @param isPanToView
     * @param panPadding
     * @return the copy list of the markers
     */
    public List<? extends BaseMarker> addMarkers(List<? extends BaseMarker> markers, BaseInfoWindowAdapter adapter, boolean isPanToView, int panPadding) {
        return addMarkers(markers, adapter, isPanToView, panPadding, false, 0, 0);
    }

    /**
     * @param markers     :       one to many markers to map
     * @param adapter     :       customize the popup window when click the marker item
     * @param isPanToView :       if the map display the markers
     * @param panPadding  :       padding offset around the view
     * @param needLine    :       if the markers that display on the map is connected with line
     * @param lineColor   :       the line's color
     * @param lineWidth   :       the line's width
     */
    public List<? extends BaseMarker> addMarkers(List<? extends BaseMarker> markers, BaseInfoWindowAdapter adapter, boolean isPanToView, int panPadding, boolean needLine, int lineColor, int lineWidth) {
        // Null or empty input returns null and leaves the marker list, adapter and map untouched.
        if (markers == null || markers.size() == 0) return null;
        // Stores the caller's list itself, not a copy, so later changes to that list are seen by
        // the deferred camera callbacks in panInView.
        mMarkersList = markers;
        mBaseInfoWindowAdapter = adapter;
        // Google is preferred only if both the availability check passes and its map exists; if
        // neither map exists, no markers are placed but the camera step below still runs.
        if (isGoogleAvailable() && mGoogleMap != null) {
            PolylineOptions lineOption = new PolylineOptions();
            for (BaseMarker baseMarker : markers) {
                LatLng gLatLng = new LatLng(baseMarker.getLatitude(), baseMarker.getLongitude());
                MarkerOptions option2Marker = new MarkerOptions().position(gLatLng);
                // A missing or recycled bitmap leaves the option without an icon, so the
                // platform's default marker image is used.
                if (baseMarker.getIcon() != null && !baseMarker.getIcon().isRecycled()) {
                    option2Marker.icon(BitmapDescriptorFactory.fromBitmap(baseMarker.getIcon()));
                }
                // The platform marker's id becomes the BaseMarker's id and the key in
                // mMapMarkerMap, which lets the info-window adapter find the BaseMarker behind a
                // tapped marker. Entries from earlier calls are not removed, so the map
                // accumulates across calls.
                Marker gMarked = mGoogleMap.addMarker(option2Marker);
                baseMarker.setId(gMarked.getId());
                baseMarker.setGoogleMarker(gMarked);
                mMapMarkerMap.put(gMarked.getId(), baseMarker);
                // Points are added in list order, so markers A, B, C give one polyline A-B-C with
                // two segments.
                if (needLine) lineOption.add(gLatLng);
            }

            if(needLine)
                mGoogleMap.addPolyline(lineOption.color(lineColor).width(lineWidth));
            // The adapter is installed and given the shared id map only when one was passed; a
            // null adapter leaves any previously set adapter on the map.
            if (mBaseInfoWindowAdapter != null) {
                mGoogleMap.setInfoWindowAdapter(mBaseInfoWindowAdapter);
                mBaseInfoWindowAdapter.setMapMarkerMap(mMapMarkerMap);
            }
        } else if (mAMap != null) {
            com.amap.api.maps.model.PolylineOptions aPoly = new com.amap.api.maps.model.PolylineOptions();
            for (BaseMarker baseMarker : markers) {
                com.amap.api.maps.model.LatLng ALatLng = new com.amap.api.maps.model.LatLng(baseMarker.getLatitude(), baseMarker.getLongitude());
                com.amap.api.maps.model.MarkerOptions markerOptions=new com.amap.api.maps.model.MarkerOptions().position(ALatLng);
                // Perspective is enabled and a fixed title and snippet are set on every AMap
                // marker.
                markerOptions.perspective(true);

                if (baseMarker.getIcon() != null && !baseMarker.getIcon().isRecycled()) {
                    markerOptions.icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromBitmap(baseMarker.getIcon()));
                }
                markerOptions.title("title");
                markerOptions.snippet("snippet");
                com.amap.api.maps.model.Marker aMarker = mAMap.addMarker(markerOptions);
                baseMarker.setId(aMarker.getId());
                baseMarker.setAMarker(aMarker);
                mMapMarkerMap.put(aMarker.getId(), baseMarker);
                if (needLine) aPoly.add(ALatLng);
            }
            if (needLine)
                mAMap.addPolyline(aPoly.color(lineColor).width(lineWidth));
            if (mBaseInfoWindowAdapter != null) {
                mAMap.setInfoWindowAdapter(mBaseInfoWindowAdapter);
                mBaseInfoWindowAdapter.setMapMarkerMap(mMapMarkerMap);
            }
        }

        // Panning fits all markers with panPadding as edge padding; otherwise the camera goes to
        // the first marker, with panPadding passed as animateCamera's second argument.
        if (isPanToView)
            panInView(panPadding);
        else {
            animateCamera(mMarkersList.get(0), panPadding);
        }
        // Returns a new CopyOnWriteArrayList built from the stored list, so adding to or removing
        // from it does not change mMarkersList.
        return new CopyOnWriteArrayList<>(mMarkersList);
    }

    /**
     * Places markers like addMarkers, but also returns an Animator that holds the Google markers.
     * The result is null for empty input, for a single marker, and whenever the AMap path runs,
     * since no Animator is created there.
     */
    public Animator addAniMarkers(List<? extends BaseMarker> markers, BaseInfoWindowAdapter adapter, boolean isPanToView, int panPadding, boolean needLine, int lineColor, int lineWidth) {
        if (markers == null || markers.size() == 0) return null;
        mMarkersList = markers;
        mBaseInfoWindowAdapter = adapter;
        Animator animator = null;
        if (isGoogleAvailable() && mGoogleMap != null) {
            // An Animator needs at least two markers; a one-marker list gets none, and the later
            // null checks skip registration.
            if (markers.size() > 1) animator = new Animator(mGoogleMap);
            PolylineOptions lineOption = new PolylineOptions();
            for (BaseMarker baseMarker : markers) {
                LatLng gLatLng = new LatLng(baseMarker.getLatitude(), baseMarker.getLongitude());
                MarkerOptions option2Marker = new MarkerOptions().position(gLatLng);
                if (baseMarker.getIcon() != null && !baseMarker.getIcon().isRecycled()) {
                    option2Marker.icon(BitmapDescriptorFactory.fromBitmap(baseMarker.getIcon()));
                }
                Marker gMarked = mGoogleMap.addMarker(option2Marker);
                // Registration follows creation order, so the Animator sees the markers in list
                // order.
                if (animator != null)
                    animator.addMarker(gMarked);
                baseMarker.setId(gMarked.getId());
                baseMarker.setGoogleMarker(gMarked);
                mMapMarkerMap.put(gMarked.getId(), baseMarker);
                if (needLine) lineOption.add(gLatLng);
            }

            if (needLine)
                mGoogleMap.addPolyline(lineOption.color(lineColor).width(lineWidth));
            if (mBaseInfoWindowAdapter != null) {
                mGoogleMap.setInfoWindowAdapter(mBaseInfoWindowAdapter);
                mBaseInfoWindowAdapter.setMapMarkerMap(mMapMarkerMap);
            }
        } else if (mAMap != null) {
            com.amap.api.maps.model.PolylineOptions aPoly = new com.amap.api.maps.model.PolylineOptions();
            for (BaseMarker baseMarker : markers) {
                com.amap.api.maps.model.LatLng ALatLng = new com.amap.api.maps.model.LatLng(baseMarker.getLatitude(), baseMarker.getLongitude());
                com.amap.api.maps.model.MarkerOptions markerOptions=new com.amap.api.maps.model.MarkerOptions().position(ALatLng);
                markerOptions.perspective(true);
                if (baseMarker.getIcon() != null && !baseMarker.getIcon().isRecycled()) {
                    markerOptions.icon(com.amap.api.maps.model.BitmapDescriptorFactory.fromBitmap(baseMarker.getIcon()));
                }
                markerOptions.title("title");
                markerOptions.snippet("snippet");
                com.amap.api.maps.model.Marker aMarker = mAMap.addMarker(markerOptions);

                baseMarker.setId(aMarker.getId());
                baseMarker.setAMarker(aMarker);
                mMapMarkerMap.put(aMarker.getId(), baseMarker);
                if (needLine) aPoly.add(ALatLng);
            }
            if (needLine)
                mAMap.addPolyline(aPoly.color(lineColor).width(lineWidth));
            if (mBaseInfoWindowAdapter != null) {
                mAMap.setInfoWindowAdapter(mBaseInfoWindowAdapter);
                mBaseInfoWindowAdapter.setMapMarkerMap(mMapMarkerMap);
            }
        }

        if (isPanToView)
            panInView(panPadding);
        else {
            animateCamera(mMarkersList.get(0), panPadding);
        }
        // Unlike addMarkers, no copy of the marker list is returned; callers get only the Animator
        // or null.
        return animator;
    }

    /**
     * Fits the camera to the bounds of every marker in mMarkersList once the map view has been
     * laid out. It returns silently if the view or its tree observer is missing or no longer
     * alive.
     */
    protected void panInView(final int panPadding) {
        if (isGoogleAvailable() && mGoogleMap != null) {
            if (mGMapView == null || mGMapView.getViewTreeObserver() == null || !mGMapView.getViewTreeObserver().isAlive()) {
                return;
            }

            // Building the bounds camera update is deferred to a global-layout callback because a
            // bounds update with padding needs the view's size, which Google Maps requires before
            // it can apply one.
            mGMapView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        @SuppressLint("NewApi")
                        public void onGlobalLayout() {
                            // The bounds are built when the callback fires, from whatever
                            // mMarkersList holds then; addMarkers ensures it is non-empty, which
                            // the builder needs to produce bounds.
                            LatLngBounds.Builder gbuilder = new LatLngBounds.Builder();
                            for (BaseMarker baseMarker : mMarkersList) {
                                gbuilder.include(new LatLng(baseMarker.getLatitude(), baseMarker.getLongitude()));
                            }
                            LatLngBounds gbounds = gbuilder.build();

                            // The listener removes itself on its first call so the fit happens
                            // once rather than on every layout; API levels below 16 only offer the
                            // older removal method name.
                            if (Build.VERSION.SDK_INT < 16) {
                                mGMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                mGMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            // moveCamera jumps straight to the bounds with no animation.
                            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(gbounds, panPadding));
                        }
                    }
            );

        } else {
            // AMap branch additionally requires mAMap itself, since unlike the Google branch its
            // outer condition did not check it.
            if (mAMap == null || mAMapView == null || mAMapView.getViewTreeObserver() == null || !mAMapView.getViewTreeObserver().isAlive()) {
                return;
            }
            mAMapView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        @SuppressLint("NewApi")
                        public void onGlobalLayout() {
                            com.amap.api.maps.model.LatLngBounds.Builder abuilder = new com.amap.api.maps.model.LatLngBounds.Builder();
                            for (BaseMarker baseMarker : mMarkersList) {
                                abuilder.include(new com.amap.api.maps.model.LatLng(baseMarker.getLatitude(), baseMarker.getLongitude()));
                            }
                            com.amap.api.maps.model.LatLngBounds abounds = abuilder.build();

                            if (Build.VERSION.SDK_INT < 16) {
                                mAMapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                mAMapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            mAMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngBounds(abounds, panPadding));
                        }
                    });

            // The same fit is repeated once AMap reports the map as loaded, so the camera may be
            // moved twice: once after layout and once after loading.
            mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    com.amap.api.maps.model.LatLngBounds.Builder abuilder = new com.amap.api.maps.model.LatLngBounds.Builder();
                    for (BaseMarker baseMarker : mMarkersList) {
                        abuilder.include(new com.amap.api.maps.model.LatLng(baseMarker.getLatitude(), baseMarker.getLongitude()));
                    }
                    com.amap.api.maps.model.LatLngBounds abounds = abuilder.build();

                    mAMap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngBounds(abounds, panPadding));
                }
            });
        }
    }

    /**
     * Animates only the zoom level, keeping the current centre, on the active engine; it does
     * nothing if neither map exists.
     */
    public void zoomTo(float level) {
        if(isGoogleAvailable() && mGoogleMap != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(level));
        }else {
            if(mAMap == null) return;
            mAMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.zoomTo(level));
        }
    }

    /**
     * Despite its name, this animates rather than jumps, centring on the given coordinates at the
     * given zoom; it does nothing if no map is available.
     */
    public void moveCamera(double latitude, double longtitude, float zoom) {
        if(isGoogleAvailable() && mGoogleMap != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longtitude), zoom));
        } else {
            if(mAMap == null) return;
            mAMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps.model.LatLng(latitude, longtitude), zoom));
        }
    }
}
