/*
 * Shared core of the map SDK stand-ins (com.amap.api.maps, com.google.android.gms.maps; the outside SDKs can't be had here).
 * A plain view that keeps the markers, lines and camera it is given: the base of each stand-in's MapView.
 */
package mapstandin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A plain view: no tiles; its map draws the kept lines and markers on a plain background, and the view
 * passes taps to its map. The camera is kept across onSaveInstanceState/onCreate. G is the SDK's map.
 */
public abstract class GeoMapView<G extends GeoMap<?, ?, ?, ?, ?, ?>> extends FrameLayout {

    private final G mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long mDownTime;

    protected GeoMapView(Context context) {
        super(context);
        setWillNotDraw(false);
        mMap = makeMap();
    }

    protected GeoMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mMap = makeMap();
    }

    protected GeoMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        mMap = makeMap();
    }

    /** The SDK's map of this view (called once, from the constructor). */
    protected abstract G makeMap();

    public G getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
        mMap.restoreCamera(savedInstanceState);
    }

    /**
     * These four do nothing here, while the real MapView needs them forwarded to start, stop and
     * free its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        mMap.saveCamera(outState);
    }

    int markerReach() {
        return (int) (16 * getResources().getDisplayMetrics().density);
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
        mMap.draw(canvas, mPaint);
    }
}
