/*
 * Animates a rectangular outline around the view's edges in two phases. startAni resets six Line
 * endpoints, and on each update of a 4-second animator computeShow pushes them outward from the
 * bottom centre, up both sides and then inward along the top. startReverseAni runs the mirror
 * image from the top centre with the wider hide paint. Each update calls invalidate, and onDraw
 * picks drawShow or drawHide from mWhich, which starts at 2 so nothing is drawn before either
 * call. Endpoints move a fixed distance per frame, not per elapsed time, and depend on the width
 * and height cached in onSizeChanged.
 */
package com.calterio.mfwapp.activity.guide;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FrameView extends View {

    public int height;
    /**
     * Pixels each endpoint moves per animator update: with width 720 the bottom halves need 360 /
     * 18 = 20 updates to reach the corners, and with height 1280 the sides need 72 more.
     */
    public int speed = 18;
    Line lineBottomRight = new Line();
    Line lineBottomLeft = new Line();
    Line lineLeft = new Line();
    Line lineRight = new Line();
    Line lineTopLeft = new Line();
    Line lineTopRight = new Line();
    Paint mHidePaint;
    Paint mShowPaint;
    public int width;
    /**
     * 0 draws the show phase, 1 the hide phase, 2 nothing.
     */
    int mWhich;
    private ValueAnimator mAnimator;

    public FrameView(Context context) {
        super(context);
        init();
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        mWhich = 2;
        mShowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShowPaint.setColor(Color.parseColor("#ff7a31"));
        mShowPaint.setStyle(Paint.Style.STROKE);
        // The hide stroke is 10 wide against 6 here, so retracing a path with it paints over the
        // full width of the show stroke.
        mShowPaint.setStrokeWidth(6.0F);
        mHidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHidePaint.setColor(Color.parseColor("#ffffff"));
        mHidePaint.setStyle(Paint.Style.STROKE);
        mHidePaint.setStrokeWidth(10.0F);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for the reset, compute and draw methods; before the first layout they are 0 and
        // every endpoint collapses to the origin.
        width = getWidth();
        height = getHeight();
        mAnimator = ValueAnimator.ofFloat(0F, 1.0F);
    }

    /**
     * Show start: both bottom halves begin at the bottom centre, the sides at the bottom corners
     * and the top halves at the top corners, so each segment starts at zero length.
     */
    public void resetShow() {
        lineBottomRight.x = width / 2;
        lineBottomRight.y = height;
        lineBottomLeft.x = width / 2;
        lineBottomLeft.y = height;
        lineLeft.x = 0;
        lineLeft.y = height;
        lineRight.x = width;
        lineRight.y = height;
        lineTopLeft.x = 0;
        lineTopLeft.y = 0;
        lineTopRight.x = width;
        lineTopRight.y = 0;
    }

    /**
     * Hide start mirrors resetShow: top halves at the top centre, sides at the top corners, bottom
     * halves at the bottom corners.
     */
    public void resetHide() {
        lineBottomRight.x = width;
        lineBottomRight.y = height;
        lineBottomLeft.x = 0;
        lineBottomLeft.y = height;
        lineLeft.x = 0;
        lineLeft.y = 0;
        lineRight.x = width;
        lineRight.y = 0;
        lineTopLeft.x = width / 2;
        lineTopLeft.y = 0;
        lineTopRight.x = width / 2;
        lineTopRight.y = 0;
    }

    public void computeShow() {
        lineBottomRight.x += speed;
        lineBottomLeft.x -= speed;
        // Each stage starts only once the previous endpoint reaches its edge, and those endpoints
        // keep moving past it on later updates.
        if (lineBottomRight.x >= width) {
            lineRight.y -= speed;
            lineLeft.y -= speed;
        }
        if (lineLeft.y <= 0) {
            lineTopLeft.x += speed;
            lineTopRight.x -= speed;
        }
    }

    public void computeHide() {
        lineTopRight.x += speed;
        lineTopLeft.x -= speed;
        if (lineTopRight.x >= width) {
            lineRight.y += speed;
            lineLeft.y += speed;
        }
        if (lineLeft.y >= height) {
            lineBottomLeft.x += speed;
            lineBottomRight.x -= speed;
        }
    }

    public void startAni() {
        mWhich = 0;
        // Cancelling first keeps an earlier run's listener from stepping the freshly reset
        // endpoints.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        resetShow();
        mAnimator = ValueAnimator.ofFloat(0F, 1.0F);
        // The 4000 ms duration only bounds how many updates run; how far the outline gets depends
        // on the frame rate.
        mAnimator.setDuration(4000L);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                computeShow();
                FrameView.this.invalidate();
            }
        });
        mAnimator.start();
    }

    public void startReverseAni() {
        mWhich = 1;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        resetHide();
        mAnimator = ValueAnimator.ofFloat(0F, 1.0F);
        mAnimator.setDuration(4000L);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                computeHide();
                FrameView.this.invalidate();
            }
        });
        mAnimator.start();
    }

    public void drawShow(Canvas canvas) {
        canvas.drawLine(width / 2, height, lineBottomRight.x, lineBottomRight.y, mShowPaint);
        canvas.drawLine(width / 2, height, lineBottomLeft.x, lineBottomLeft.y, mShowPaint);
        // The side and top segments join in only after the previous stage has reached its corner,
        // matching the conditions in computeShow.
        if (lineBottomRight.x >= width) {
            canvas.drawLine(width, height, lineRight.x, lineRight.y, mShowPaint);
            canvas.drawLine(0F, height, lineLeft.x, lineLeft.y, mShowPaint);
        }
        if (lineRight.y <= 0) {
            canvas.drawLine(width, 0F, lineTopRight.x, 0F, mShowPaint);
            canvas.drawLine(0F, 0F, lineTopLeft.x, 0F, mShowPaint);
        }
    }

    public void drawHide(Canvas canvas) {
        canvas.drawLine(width / 2, 0F, lineTopRight.x, 0F, mHidePaint);
        canvas.drawLine(width / 2, 0F, lineTopLeft.x, 0F, mHidePaint);
        if (lineTopRight.x >= width) {
            canvas.drawLine(width, 0F, width, lineRight.y, mHidePaint);
            canvas.drawLine(0F, 0F, 0F, lineLeft.y, mHidePaint);
        }
        if (lineRight.y >= height) {
            canvas.drawLine(width, height, lineBottomRight.x, height, mHidePaint);
            canvas.drawLine(0F, height, lineBottomLeft.x, height, mHidePaint);
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        switch (mWhich) {
            case 0:
                drawShow(canvas);
                return;

            case 1:
                drawHide(canvas);
                return;

            case 2:
                return;
        }
    }
}
