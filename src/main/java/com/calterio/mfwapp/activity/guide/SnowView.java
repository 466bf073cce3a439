/*
 * Draws flakes that fall, spin and wrap around the view, driven by an endlessly repeating
 * animator. onSizeChanged decodes the three bitmaps, rebuilds the Snow list and restarts the
 * animator, so nothing falls before the first layout. Each update advances every flake by the
 * wall-clock time since the previous update, wraps it at the edges, precomputes its final
 * translation and invalidates; onDraw then paints each bitmap through one shared Matrix. An
 * optional accelerometer listener, added by registerSensor and removed by unRegisterSensor, shifts
 * all flakes sideways, and pause and resume stop and restart the animator.
 */
package com.calterio.mfwapp.activity.guide;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.calterio.mfwapp.R;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SnowView extends View {
    private Context context;
    private Bitmap mSnowFlowerBitmap;
    private Bitmap mSnowLightBitmap;
    private Bitmap mSnowPointBitmap;
    private Sensor mSnowFlyingSensor;
    private SnowFlyingSensorListener mSnowFlyingSensorListener;
    /**
     * Cached list size, refreshed after every change and used as the bound in addSnowNumbers and
     * reduceSnowNumbers.
     */
    private int mSnowQuantities;
    private ValueAnimator mAnimator = ValueAnimator.ofFloat(0F, 1.0F);
    private ArrayList<Snow> mSnows = new ArrayList<Snow>();
    private Matrix mMatrix = new Matrix();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Time of the last update; onSizeChanged sets it just before start so the first step covers
     * only a few milliseconds.
     */
    private long mPrevTime;

    public SnowView(Context context) {
        super(context);
        this.context = context;
    }

    public SnowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SnowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private void init() {
        mSnowFlowerBitmap.getWidth();
        mSnowFlowerBitmap.getHeight();
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            public void onAnimationUpdate(ValueAnimator animator) {
                long nowTime = System.currentTimeMillis();
                // Motion is scaled by elapsed seconds: a 16 ms frame gives sec 0.016, so a
                // dropSpeed of 300 moves the flake 4.8 down.
                float sec = (float) (nowTime - mPrevTime) / 1000F;
                mPrevTime = nowTime;
                for (int i = 0; i < mSnows.size(); i++) {
                    Snow snow = (Snow) mSnows.get(i);
                    snow.y = snow.y + snow.dropSpeed * sec;
                    if (snow.y > getHeight()) { // 落出底部后从顶部重新落下
                        snow.resetX();
                        // Placing it one flake height above the top lets it slide in rather than
                        // appear at once.
                        snow.y = -snow.height;
                    }
                    // Sideways wrap: in a 1080-wide view, a 40-wide flake past x 1120 jumps to
                    // -40, and one left of -40 jumps to 1080.
                    if (snow.x > getWidth() + snow.width)
                        snow.x = -snow.width;
                    if (snow.x < -snow.width)
                        snow.x = getWidth();
                    // Final placement for onDraw, computed here once per update: the flake's x and
                    // y minus half of its set translation.
                    snow.postTranslateX = -snow.setTranslateX / 2.0F + snow.x;
                    snow.postTranslateY = -snow.setTranslateY / 2.0F + snow.y;
                    snow.rotation = snow.rotation + snow.rotationSpeed * sec;
                }

                invalidate(); // 更新view
            }
        });
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSnowFlowerBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.snow_flower);

        mSnowLightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.snow_light);
        mSnowPointBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.snow_point);
        // setSnowNumbers only appends, so without this clear every resize would stack another 16
        // flakes.
        mSnows.clear();
        // 11 rounds give 16 flakes: rounds 0 to 4 add a light and a point each (10), rounds 5 to
        // 10 add a flower each (6).
        setSnowNumbers(11);
        init();
        mAnimator.cancel();
        mPrevTime = System.currentTimeMillis();
        mAnimator.start();
    }

    public void setSnowNumbers(int quantity) {
        for (int i = 0; i < quantity; i++) {
            if (i < 5) {
                mSnows.add(Snow.createShow(getWidth(), mSnowLightBitmap));
                mSnows.add(Snow.createShow(getWidth(), mSnowPointBitmap));
            } else {
                mSnows.add(Snow.createShow(getWidth(), mSnowFlowerBitmap));
            }
        }
        mSnowQuantities = mSnows.size();
    }

    /**
     * Adds flowers only while the count is 50 or less, so one call can overshoot: 50 plus 10 gives
     * 60, after which further adds are refused.
     */
    public void addSnowNumbers(int quantity) {
        if (mSnowQuantities <= 50) {
            for (int i = 0; i < quantity; i++) {
                mSnows.add(Snow.createShow(getWidth(), mSnowFlowerBitmap));
            }
            mSnowQuantities = mSnows.size();
        }
    }

    /**
     * Removes from the end of the list, and only with at least 11 flakes and a quantity no larger
     * than the count: 16 minus 5 gives 11, 11 minus 5 gives 6, and from 6 nothing more is removed.
     */
    public void reduceSnowNumbers(int quantity) {
        if (mSnowQuantities >= 11) {
            if (quantity <= mSnowQuantities) {
                for (int i = 0; i < quantity; i++) {
                    mSnows.remove(mSnows.size() - 1);
                    mSnowQuantities = mSnows.size();
                    if (mSnows.size() < mSnowQuantities) {
                        break;
                    }
                }

            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getMeasuredWidth();
        getMeasuredHeight();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // List order is paint order, so the flowers appended last are drawn over the lights and
        // points.
        for (int i = 0; i < mSnows.size(); i++) {
            Snow snow = (Snow) mSnows.get(i);
            // setTranslate replaces the whole matrix, clearing the previous flake's transform
            // before the rotation, in degrees about the origin, and the final move.
            mMatrix.setTranslate(snow.setTranslateX, snow.setTranslateY);
            mMatrix.postRotate(snow.rotation);
            mMatrix.postTranslate(snow.postTranslateX, snow.postTranslateY);
            canvas.drawBitmap(snow.bitmap, mMatrix, mPaint);
        }
    }

    public void registerSensor(SensorManager mSensorManager) {
        mSnowFlyingSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSnowFlyingSensorListener = new SnowFlyingSensorListener();
        mSensorManager.registerListener(mSnowFlyingSensorListener, mSnowFlyingSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unRegisterSensor(SensorManager mSensorManager) {
        mSensorManager.unregisterListener(mSnowFlyingSensorListener, mSnowFlyingSensor);
        mSnowFlyingSensor = null;
        mSnowFlyingSensorListener = null;
    }

    public void pause() {
        mAnimator.cancel();
    }

    public void resume() {
        mAnimator.start();
    }

    private class SnowFlyingSensorListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            if ((x >= -5F || x <= 5F) && (y >= -5F || y <= 5F)) {
                for (int i = 0; i < mSnows.size(); i++) {
                    Snow snow = mSnows.get(i);
                    // Subtracts the x-axis reading from every flake's x, so a positive reading
                    // moves all flakes left; the update step then wraps any that leave the sides.
                    snow.x = snow.x - x;
                }

                invalidate();
            }
        }
    }

}
