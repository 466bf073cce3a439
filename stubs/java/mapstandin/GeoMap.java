/*
 * Shared core of the map SDK stand-ins (com.amap.api.maps, com.google.android.gms.maps; the outside SDKs can't be had here).
 * The base of each stand-in's map object (AMap, GoogleMap).
 */
package mapstandin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of the plain stand-in map view: it keeps the markers, lines and camera it is given, draws
 * them on its view, and turns taps into marker, info window and map clicks. The type parameters are
 * the SDK's own LatLng, CameraPosition, Marker, CameraUpdate, Projection and UiSettings.
 */
public abstract class GeoMap<L extends GeoPoint<L>, C extends GeoCamera<L, C>, M extends GeoMarker<L, M>,
        U extends GeoCameraUpdate<L, C>, R extends GeoProjection<L>, S extends GeoUiSettings> implements GeoMarker.Owner<M> {

    /** The view of a marker's info window, as the SDK's InfoWindowAdapter gives it. */
    public interface InfoViews<M> {
        View infoView(M marker);
    }

    public interface MarkerClicks<M> {
        boolean onMarkerClick(M marker);
    }

    public interface InfoWindowClicks<M> {
        void onInfoWindowClick(M marker);
    }

    public interface MapClicks<L> {
        void onMapClick(L latLng);
    }

    public interface MapLongClicks<L> {
        void onMapLongClick(L latLng);
    }

    private static final String KEY_LAT = "standin_map_lat", KEY_LNG = "standin_map_lng", KEY_ZOOM = "standin_map_zoom";

    private final GeoMapView<?> mView;
    private final S mUiSettings;
    private final List<M> mMarkers = new ArrayList<M>();
    private final List<GeoLine<L>> mPolylines = new ArrayList<GeoLine<L>>();
    private C mCamera;
    private InfoViews<M> mInfoViews;
    private MarkerClicks<M> mOnMarkerClickListener;
    private InfoWindowClicks<M> mOnInfoWindowClickListener;
    private MapClicks<L> mOnMapClickListener;
    private MapLongClicks<L> mOnMapLongClickListener;
    private M mInfoMarker;
    private View mInfoView;

    protected GeoMap(GeoMapView<?> view, S uiSettings, C camera) {
        mView = view;
        mUiSettings = uiSettings;
        mCamera = camera;
    }

    /** The SDK's projection of the camera onto a view of width x height pixels. */
    protected abstract R project(C camera, int width, int height);

    public S getUiSettings() {
        return mUiSettings;
    }

    public void clear() {
        hideInfoWindow(mInfoMarker);
        mMarkers.clear();
        mPolylines.clear();
        mView.invalidate();
    }

    /**
     * Moves at once with no animation, unlike the SDK maps, which animate over time.
     */
    public void animateCamera(U update) {
        moveCamera(update);
    }

    public void moveCamera(U update) {
        mCamera = update.apply(mCamera, mView.getWidth(), mView.getHeight());
        placeInfoWindow();
        mView.invalidate();
    }

    public C getCameraPosition() {
        return mCamera;
    }

    public R getProjection() {
        return project(mCamera, mView.getWidth(), mView.getHeight());
    }

    /** Keeps a marker the SDK map made from its options. */
    protected M keepMarker(M marker) {
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    /** Keeps a line the SDK map made from its options. */
    protected <P extends GeoLine<L>> P keepLine(P line) {
        mPolylines.add(line);
        mView.invalidate();
        return line;
    }

    /** A copy of the kept markers. */
    protected List<M> markers() {
        return new ArrayList<M>(mMarkers);
    }

    protected View view() {
        return mView;
    }

    protected void setInfoViews(InfoViews<M> infoViews) {
        mInfoViews = infoViews;
    }

    protected void setMarkerClicks(MarkerClicks<M> listener) {
        mOnMarkerClickListener = listener;
    }

    protected void setInfoWindowClicks(InfoWindowClicks<M> listener) {
        mOnInfoWindowClickListener = listener;
    }

    protected void setMapClicks(MapClicks<L> listener) {
        mOnMapClickListener = listener;
    }

    protected void setMapLongClicks(MapLongClicks<L> listener) {
        mOnMapLongClickListener = listener;
    }

    /** The camera is kept across onSaveInstanceState/onCreate of the view. */
    void saveCamera(Bundle outState) {
        outState.putDouble(KEY_LAT, mCamera.target.latitude);
        outState.putDouble(KEY_LNG, mCamera.target.longitude);
        outState.putFloat(KEY_ZOOM, mCamera.zoom);
    }

    void restoreCamera(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            mCamera = mCamera.at(mCamera.target.at(savedInstanceState.getDouble(KEY_LAT),
                    savedInstanceState.getDouble(KEY_LNG)), savedInstanceState.getFloat(KEY_ZOOM));
        }
    }

    /** The topmost visible marker whose icon (or default dot) covers the pixel. */
    private M markerAt(int x, int y) {
        R projection = getProjection();
        int reach = mView.markerReach();
        for (int i = mMarkers.size() - 1; i >= 0; i--) {
            M m = mMarkers.get(i);
            if (!m.isVisible()) continue;
            Point p = projection.toScreenLocation(m.getPosition());
            Bitmap icon = m.getIconBitmap();
            int halfW = icon != null ? Math.max(icon.getWidth() / 2, reach) : reach;
            int h = icon != null ? Math.max(icon.getHeight(), reach) : reach * 2;
            if (x >= p.x - halfW && x <= p.x + halfW && y >= p.y - h && y <= p.y + reach / 2) {
                return m;
            }
        }
        return null;
    }

    /** A tap at a view pixel: the topmost visible marker within reach gets it, else the map. */
    void onTap(int x, int y, boolean longPress) {
        M hit = markerAt(x, y);
        if (hit != null && !longPress) {
            // With no listener, or a false return, only the info window opens; Google's map also
            // moves the camera to the marker.
            if (mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(hit)) {
                showInfoWindow(hit);
            }
            return;
        }
        L latLng = getProjection().fromScreenLocation(new Point(x, y));
        if (longPress) {
            if (mOnMapLongClickListener != null) mOnMapLongClickListener.onMapLongClick(latLng);
        } else {
            hideInfoWindow(mInfoMarker);
            if (mOnMapClickListener != null) mOnMapClickListener.onMapClick(latLng);
        }
    }

    /** No tiles: the kept lines and markers (their bitmaps, or a dot) on a plain background. */
    void draw(Canvas canvas, Paint paint) {
        canvas.drawColor(Color.rgb(0xE8, 0xEE, 0xE0));
        R projection = getProjection();
        paint.setStyle(Paint.Style.STROKE);
        for (GeoLine<L> line : mPolylines) {
            paint.setColor(line.getColor());
            paint.setStrokeWidth(line.getWidth());
            Point last = null;
            for (L point : line.getPoints()) {
                Point p = projection.toScreenLocation(point);
                if (last != null) canvas.drawLine(last.x, last.y, p.x, p.y, paint);
                last = p;
            }
        }
        paint.setStyle(Paint.Style.FILL);
        int reach = mView.markerReach();
        for (M m : mMarkers) {
            if (!m.isVisible()) continue;
            Point p = projection.toScreenLocation(m.getPosition());
            Bitmap icon = m.getIconBitmap();
            if (icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            } else {
                paint.setColor(Color.rgb(0xD0, 0x30, 0x30));
                canvas.drawCircle(p.x, p.y - reach / 2f, reach / 2f, paint);
            }
        }
    }

    @Override
    public void showInfoWindow(final M marker) {
        hideInfoWindow(mInfoMarker);
        // Without an adapter no window shows; Google's map then draws a default window of the
        // marker's title and snippet.
        if (mInfoViews == null || !mMarkers.contains(marker) || !marker.isVisible()) {
            return;
        }
        View view = mInfoViews.infoView(marker);
        // A null view from the adapter shows nothing here, where Google's map falls back to its
        // default window.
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
    public void hideInfoWindow(M marker) {
        if (marker == null || marker != mInfoMarker) return;
        mView.removeView(mInfoView);
        mInfoView = null;
        mInfoMarker = null;
    }

    @Override
    public boolean isInfoWindowShown(M marker) {
        return marker != null && marker == mInfoMarker;
    }

    @Override
    public void remove(M marker) {
        hideInfoWindow(marker);
        mMarkers.remove(marker);
        mView.invalidate();
    }

    @Override
    public void changed() {
        mView.invalidate();
    }
}
