/*
 * Wraps either a Google Maps MapView or an AMap MapView in one FrameLayout and offers a single API
 * over both. Each constructor checks Google Play services and, together with the useAmap and
 * withoutAmap XML attributes, picks which engine view to create. After that, isGoogleAvailable()
 * routes each call to the matching engine. The host must forward its lifecycle calls: onCreate
 * starts the engine SDK, passes on the saved state and runs init(), which attaches the view and
 * fetches the map controller. The camera, settings, projection and listener methods all depend on
 * that controller. Engine click events become BaseMarker callbacks through mMapMarkerMap, keyed by
 * native marker id.
 */
package com.calterio.widget.map.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.google.android.gms.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.calterio.widget.map.BaseInfoWindowAdapter;
import com.calterio.widget.map.callback.OnGAInfoWindowClickListener;
import com.calterio.widget.map.callback.OnGAMapClickListener;
import com.calterio.widget.map.callback.OnGAMapLongClickListener;
import com.calterio.widget.map.callback.OnGAMarkerClickListener;
import com.calterio.widget.map.model.BaseMarker;
import com.calterio.widget.map.model.GAMapOption;
import com.calterio.widget.map.model.LLBounds;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseMapView extends FrameLayout {

    /**
     * Engine views. Each constructor creates only one of them, and none in edit mode, so every
     * lifecycle method null-checks both and forwards to whichever exists.
     */
    protected MapView mGMapView;
    protected com.amap.api.maps.MapView mAMapView;

    /**
     * Map controllers fetched from the views in init(). They stay null until onCreate has run,
     * which is why the getters below fall back to -1 or null.
     */
    protected AMap mAMap;
    protected GoogleMap mGoogleMap;


    protected GAMapOption mGAMapOption;
    protected BaseInfoWindowAdapter mBaseInfoWindowAdapter;
    protected OnGAInfoWindowClickListener mOnGAInfoWindowClickListener;
    protected OnGAMarkerClickListener mOnGAMarkerClickListener;
    protected OnGAMapClickListener mOnGAMapClickListener;
    protected OnGAMapLongClickListener mOnGAMapLongClickListener;


    /**
     * Maps a native marker id to the BaseMarker it stands for, and the click wrappers look markers
     * up here. An id that was never added reaches the caller's listener as null. It is created in
     * init() and emptied by clear().
     */
    protected Map<String, BaseMarker> mMapMarkerMap;
    protected List<? extends BaseMarker> mMarkersList = null;

    /**
     * Filled from XML in getTypedParams. mUseAmap makes isGoogleAvailable false even when Play
     * services are present. mWithoutAmap is only consulted when choosing which view to build.
     */
    private boolean mUseAmap = false;
    private boolean mWithoutAmap = false;

    /**
     * Status code from isGooglePlayServicesAvailable; only ConnectionResult.SUCCESS counts as
     * available.
     */
    private int mState;

    /**
     * When false, onInterceptTouchEvent takes every touch before it reaches the map.
     */
    private boolean mTouchable = true;

    public BaseMapView(Context context) {
        super(context);

        // Without attributes, useAmap and withoutAmap keep their false defaults, so the Play
        // services result alone decides the engine.
        mState = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (isGoogleAvailable() || mWithoutAmap) {
            mGMapView = new MapView(context);
        } else {
            // 未安装 Google Play service，显示高德地图
            mAMapView = new com.amap.api.maps.MapView(context);
        }
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor no map view is created, so onCreate later forwards nothing and init
        // attaches no child.
        if (isInEditMode())
            return;

        mState = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        Resources.Theme theme = context.getTheme();
        // Attributes must be read before the engine choice below. mUseAmap feeds
        // isGoogleAvailable, and mWithoutAmap can force the Google view.
        getTypedParams(attrs, theme);

        if (isGoogleAvailable() || mWithoutAmap) {
            mGMapView = new MapView(context, attrs);
        } else {
            // 未安装 Google Play service，显示高德地图
            mAMapView = new com.amap.api.maps.MapView(context, attrs);
        }
    }

    public BaseMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mState = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        Resources.Theme theme = context.getTheme();
        // Here only isGoogleAvailable decides the view. withoutAmap is read, but this constructor
        // does not consult it.
        getTypedParams(attrs, theme);

        // 未安装 Google Play service，显示高德地图
        if (isGoogleAvailable()) {
            mGMapView = new MapView(context, attrs, defStyle);
        } else {
            mAMapView = new com.amap.api.maps.MapView(context, attrs, defStyle);
        }
    }


    @Override
    public void clearFocus() {
        super.clearFocus();
    }

    @Override
    public void clearChildFocus(View child) {
        super.clearChildFocus(child);
    }


    /**
     * Reads the boolean useAmap and withoutAmap attributes, both defaulting to false, then
     * recycles the TypedArray so the pooled array is returned once read.
     */
    private void getTypedParams(AttributeSet attrs, Resources.Theme theme) {
        TypedArray typedArray = null;
        if (theme != null) {
            typedArray =
                    theme.obtainStyledAttributes(attrs, R.styleable.GaMapAttrs, 0, 0);
        }
        if (typedArray != null) {
            // 默认使用 Google MapView
            mUseAmap = typedArray.getBoolean(R.styleable.GaMapAttrs_useAmap, false);
            mWithoutAmap = typedArray.getBoolean(R.styleable.GaMapAttrs_withoutAmap, false);
            typedArray.recycle();
        }
    }

    /**
     * Must be called from the host's onCreate before any map use. It starts the engine SDK,
     * forwards the saved state, then runs init(). An initialization exception is only printed, and
     * the view's own onCreate still runs.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (mGMapView != null) {
            try {
                MapsInitializer.initialize(getContext());
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
            mGMapView.onCreate(savedInstanceState);
        }
        if (mAMapView != null) {
            try {
                com.amap.api.maps.MapsInitializer.initialize(getContext());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mAMapView.onCreate(savedInstanceState);
        }
        // init() runs after the views' onCreate, so the controllers are fetched from views that
        // have already been created.
        init();
    }

    public void onResume() {
        if (mGMapView != null) {
            mGMapView.onResume();
        }
        if (mAMapView != null) {
            mAMapView.onResume();
        }
    }

    /**
     * Pause and destroy catch any exception from either engine and only print it, so a failing
     * view does not break the host's teardown.
     */
    public void onPause() {
        try {
            if (mGMapView != null) {
                mGMapView.onPause();
            }
            if (mAMapView != null) {
                mAMapView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        try {
            if (mGMapView != null) {
                mGMapView.onDestroy();
            }
            if (mAMapView != null) {
                mAMapView.onDestroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (mGMapView != null) {
            mGMapView.onSaveInstanceState(savedInstanceState);
        }
        if (mAMapView != null) {
            mAMapView.onSaveInstanceState(savedInstanceState);
        }
    }

    public void onLowMemory() {
        if (mGMapView != null) {
            mGMapView.onLowMemory();
        }
        if (mAMapView != null) {
            mAMapView.onLowMemory();
        }
    }

    /**
     * Builds a fresh marker lookup, attaches only the active engine's view, shows it, hides the
     * other view if it exists, and fetches the active controller.
     */
    protected void init() {
        mMapMarkerMap = new HashMap<>();

        if (isGoogleAvailable()) {
            if (mGMapView != null) {
                addView(mGMapView);
            }
        } else {
            if (mAMapView != null) {
                addView(mAMapView);
            }
        }

        if (isGoogleAvailable()) {
            if (mGMapView != null) {
                mGMapView.setVisibility(View.VISIBLE);
                // The controller is fetched once here and cached; the camera, settings and
                // projection methods all read this field.
                mGoogleMap = mGMapView.getMap();
            }
            if (mAMapView != null) {
                mAMapView.setVisibility(View.GONE);
            }
        } else {
            if (mGMapView != null) {
                mGMapView.setVisibility(View.GONE);
            }
            if (mAMapView != null) {
                mAMapView.setVisibility(View.VISIBLE);
                mAMap = mAMapView.getMap();
            }
            // Only the AMap path installs its marker-click wrapper during init. That wrapper
            // checks for a listener on every click, so a listener set later is still used, and
            // with none set the click returns false.
            setupListener(0);
        }
    }

    // EVENT_TYPE: 0 marker click, 1 info window click, 2 map click, 3 map long click
    protected void setupListener(int EVENT_TYPE) {
        // Each call installs one engine listener chosen by EVENT_TYPE, and the wrapper reads the
        // shared listener field when the event fires. A later setter call therefore changes
        // behaviour even without reinstalling, and a null listener installs nothing new. On the
        // Google path mGoogleMap is used without a null check, so the setters must come after
        // onCreate.
        if (isGoogleAvailable()) {
            if (mOnGAMarkerClickListener != null && EVENT_TYPE == 0) {
                mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // An id not in mMapMarkerMap passes null. The listener's boolean tells the
                        // engine whether the click was consumed.
                        return mOnGAMarkerClickListener.onMarkerClick(mMapMarkerMap.get(marker.getId()));
                    }
                });
            }
            if (mOnGAInfoWindowClickListener != null && EVENT_TYPE == 1) {
                mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        mOnGAInfoWindowClickListener.onInfoWindowClick(mMapMarkerMap.get(marker.getId()));
                    }
                });
            }
            if (mOnGAMapClickListener != null && EVENT_TYPE == 2) {
                mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        // Map clicks carry no marker, so the touched coordinate is wrapped in a
                        // new BaseMarker to fit the shared callback interface.
                        BaseMarker baseMarker = new BaseMarker(latLng.latitude, latLng.longitude);
                        mOnGAMapClickListener.onMapClick(baseMarker);
                    }
                });
            }
            if (mOnGAMapLongClickListener != null && EVENT_TYPE == 3) {
                mGoogleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        BaseMarker baseMarker = new BaseMarker(latLng.latitude, latLng.longitude);
                        mOnGAMapLongClickListener.onMapLongClick(baseMarker);
                    }
                });
            }
        } else {

            // Before init fetches mAMap there is nothing to attach to, so the request is dropped
            // and not retried. init only reinstalls the marker-click wrapper.
            if (mAMap == null) {
                return;
            }

            // Unlike the other three cases, this wrapper is installed even with no listener, and
            // the null check happens on each click.
            if (EVENT_TYPE == 0) {
                mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(com.amap.api.maps.model.Marker marker) {
                        if (mOnGAMarkerClickListener != null) {
                            return mOnGAMarkerClickListener.onMarkerClick(mMapMarkerMap.get(marker.getId()));
                        }
                        return false;
                    }
                });
            }

            if (mOnGAInfoWindowClickListener != null && EVENT_TYPE == 1) {
                mAMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(com.amap.api.maps.model.Marker marker) {
                        mOnGAInfoWindowClickListener.onInfoWindowClick(mMapMarkerMap.get(marker.getId()));
                    }
                });
            }

            if (mOnGAMapClickListener != null && EVENT_TYPE == 2) {
                mAMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(com.amap.api.maps.model.LatLng latLng) {
                        BaseMarker baseMarker = new BaseMarker(latLng.latitude, latLng.longitude);
                        mOnGAMapClickListener.onMapClick(baseMarker);
                    }
                });
            }
            if (mOnGAMapLongClickListener != null && EVENT_TYPE == 3) {
                mAMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(com.amap.api.maps.model.LatLng latLng) {
                        BaseMarker baseMarker = new BaseMarker(latLng.latitude, latLng.longitude);
                        mOnGAMapLongClickListener.onMapLongClick(baseMarker);
                    }
                });
            }

        }
    }

    /**
     * Stores the listener and installs the matching engine wrapper through setupListener with its
     * event code; the other three setters follow the same pattern with codes 1 to 3.
     */
    public void setOnGAMarkerClickListener(OnGAMarkerClickListener googleMarkerClickListener) {
        mOnGAMarkerClickListener = googleMarkerClickListener;
        setupListener(0);
    }

    public void setOnGAInfoWindowClickListener(OnGAInfoWindowClickListener googleInfoWindowClickListener) {
        mOnGAInfoWindowClickListener = googleInfoWindowClickListener;
        setupListener(1);
    }

    public void setOnGAMapClickListener(OnGAMapClickListener googleMapClickListener) {
        mOnGAMapClickListener = googleMapClickListener;
        setupListener(2);
    }

    public void setOnGAMapLongClickListener(OnGAMapLongClickListener googleMapLongClickListener) {
        mOnGAMapLongClickListener = googleMapLongClickListener;
        setupListener(3);
    }

    public GAMapOption getGAMapOption() {
        return mGAMapOption;
    }

    /**
     * Copies the five gesture and zoom-control flags to the active engine's UiSettings. Before
     * onCreate both controllers are null, so the option is only stored; init does not apply it
     * later.
     */
    public void setGAMapOption(GAMapOption GAMapOption) {
        mGAMapOption = GAMapOption;
        if (mGAMapOption != null) {
            if (isGoogleAvailable() && mGoogleMap != null) {
                UiSettings uiSettings = mGoogleMap.getUiSettings();
                uiSettings.setRotateGesturesEnabled(mGAMapOption.isRotateGesturesEnabled());
                uiSettings.setScrollGesturesEnabled(mGAMapOption.isScrollGesturesEnabled());
                uiSettings.setTiltGesturesEnabled(mGAMapOption.isTiltGesturesEnabled());
                uiSettings.setZoomControlsEnabled(mGAMapOption.isZoomControlsEnabled());
                uiSettings.setZoomGesturesEnabled(mGAMapOption.isZoomGesturesEnabled());
            } else if (mAMap != null) {
                com.amap.api.maps.UiSettings uiSettings = mAMap.getUiSettings();
                uiSettings.setRotateGesturesEnabled(mGAMapOption.isRotateGesturesEnabled());
                uiSettings.setScrollGesturesEnabled(mGAMapOption.isScrollGesturesEnabled());
                uiSettings.setTiltGesturesEnabled(mGAMapOption.isTiltGesturesEnabled());
                uiSettings.setZoomControlsEnabled(mGAMapOption.isZoomControlsEnabled());
                uiSettings.setZoomGesturesEnabled(mGAMapOption.isZoomGesturesEnabled());
            }

        }
    }

    private void setUseAmap() {
        this.mUseAmap = true;
    }

    /**
     * Removes everything drawn on the active engine, then empties the marker-id lookup and drops
     * the marker list reference. After this, clicks on new markers resolve only to entries added
     * later.
     */
    public void clear() {
        if (isGoogleAvailable() && !mUseAmap) {
            if (mGoogleMap != null) {
                mGoogleMap.clear();
            }
        } else {
            if (mAMap != null) {
                mAMap.clear();
            }
        }

        if (mMapMarkerMap != null) {
            mMapMarkerMap.clear();
        }

        if (mMarkersList != null) {
            mMarkersList = null;
        }
    }

    /**
     * Google is used only when Play services reported SUCCESS and useAmap is not set. Every engine
     * choice in this class consults this check.
     */
    public boolean isGoogleAvailable() {
        return mState == ConnectionResult.SUCCESS && !mUseAmap;
    }

    /**
     * Moves the camera to the marker's coordinate at the given zoom level, animated. Does nothing
     * while neither controller has been fetched.
     */
    protected void animateCamera(BaseMarker baseMarker, float zoom){
        if (isGoogleAvailable() && mGoogleMap != null) {
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(baseMarker.getLatitude(), baseMarker.getLongitude()),  zoom));
        } else {
            if (mAMap != null) {
                mAMap.animateCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(new com.amap.api.maps.model.LatLng(baseMarker.getLatitude(), baseMarker.getLongitude()), zoom));
            }
        }
    }

    public void setTouchable(boolean mTouchable){
        this.mTouchable = mTouchable;
    }

    /**
     * Returning true while untouchable claims every gesture for this layout, so the child map
     * never receives it and cannot pan or zoom.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mTouchable){
            return true;
        }else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public float getCurrentZoom(){
        // -1 signals that no controller is available yet, for example before onCreate.
        float zoom = -1;
        if (isGoogleAvailable() && mGoogleMap != null) {
            CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
            zoom = cameraPosition.zoom;
        } else {
            if (mAMap != null) {
                com.amap.api.maps.model.CameraPosition cameraPosition = mAMap.getCameraPosition();
                zoom = cameraPosition.zoom;
            }
        }
        return zoom;
    }


    /**
     * Converts a screen pixel into a coordinate through the active engine's projection. Returns
     * null when no controller exists.
     */
    public BaseMarker fromScreenLocation(Point point){
        BaseMarker baseMarker = null;
        if (isGoogleAvailable() && mGoogleMap != null) {
            LatLng latLng = mGoogleMap.getProjection().fromScreenLocation(point);
            baseMarker = new BaseMarker(latLng.latitude, latLng.longitude);
        } else {
            if (mAMap != null) {
                com.amap.api.maps.model.LatLng latLng = mAMap.getProjection().fromScreenLocation(point);
                baseMarker = new BaseMarker(latLng.latitude, latLng.longitude);
            }
        }
        return baseMarker;

    }
    /**
     * Wraps the visible region's lat/lng bounds from whichever engine is active. Returns null
     * before a controller exists.
     */
    public LLBounds getLLBounds(){
        if (isGoogleAvailable() && mGoogleMap != null) {
            return new LLBounds(mGoogleMap.getProjection().getVisibleRegion().latLngBounds);
        }else {
            if (mAMap != null) {
                return new LLBounds(mAMap.getProjection().getVisibleRegion().latLngBounds);
            }
        }
        return null;

    }

}
