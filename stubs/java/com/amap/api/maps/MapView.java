/*
 * Stand-in for the AMap SDK's com.amap.api.maps.MapView (the outside SDK can't be had here).
 * A plain view that keeps the markers, lines and camera it is given.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.List;

/**
 * A plain view: no tiles; it draws the kept lines and markers (their bitmaps, or a dot) on a plain
 * background and passes taps to its map. The camera is kept across onSaveInstanceState/onCreate.
 */
public class MapView extends FrameLayout {

    private static final String KEY_LAT = "standin_map_lat", KEY_LNG = "standin_map_lng", KEY_ZOOM = "standin_map_zoom";

    private final AMap mMap = new AMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mDownTime;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            mMap.setCameraPosition(new CameraPosition(new LatLng(savedInstanceState.getDouble(KEY_LAT),
                    savedInstanceState.getDouble(KEY_LNG)), savedInstanceState.getFloat(KEY_ZOOM)));
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = mMap.getCameraPosition();
        outState.putDouble(KEY_LAT, camera.target.latitude);
        outState.putDouble(KEY_LNG, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    int markerReach() {
        return (int) (16 * getResources().getDisplayMetrics().density);
    }

    /** The topmost visible marker whose icon (or default dot) covers the pixel. */
    Marker markerAt(int x, int y) {
        Projection projection = mMap.getProjection();
        List<Marker> markers = mMap.mMarkers;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (!m.isVisible()) continue;
            Point p = projection.toScreenLocation(m.getPosition());
            Bitmap icon = m.getIconBitmap();
            int halfW = icon != null ? Math.max(icon.getWidth() / 2, markerReach()) : markerReach();
            int h = icon != null ? Math.max(icon.getHeight(), markerReach()) : markerReach() * 2;
            if (x >= p.x - halfW && x <= p.x + halfW && y >= p.y - h && y <= p.y + markerReach() / 2) {
                return m;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownTime = SystemClock.uptimeMillis();
                return true;
            case MotionEvent.ACTION_UP:
                boolean longPress = event.getEventTime() - mDownTime >= 500;
                mMap.onTap((int) event.getX(), (int) event.getY(), longPress);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xE8, 0xEE, 0xE0));
        Projection projection = mMap.getProjection();
        mPaint.setStyle(Paint.Style.STROKE);
        for (Polyline line : mMap.mPolylines) {
            mPaint.setColor(line.getColor());
            mPaint.setStrokeWidth(line.getWidth());
            Point last = null;
            for (LatLng point : line.getPoints()) {
                Point p = projection.toScreenLocation(point);
                if (last != null) canvas.drawLine(last.x, last.y, p.x, p.y, mPaint);
                last = p;
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (Marker m : mMap.mMarkers) {
            if (!m.isVisible()) continue;
            Point p = projection.toScreenLocation(m.getPosition());
            Bitmap icon = m.getIconBitmap();
            if (icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
            } else {
                mPaint.setColor(Color.rgb(0xD0, 0x30, 0x30));
                canvas.drawCircle(p.x, p.y - markerReach() / 2f, markerReach() / 2f, mPaint);
            }
        }
    }
}
