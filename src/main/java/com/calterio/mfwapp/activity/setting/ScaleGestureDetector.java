/*
 * Wraps the platform pinch detector so that the listener's end callback also learns whether the
 * gesture was cut off by ACTION_CANCEL. onTouchEvent records whether the incoming event is a
 * cancel and then hands the event to the platform detector. The platform callbacks are forwarded
 * to the listener with this wrapper in place of the platform detector, and the getters read
 * straight through to the platform detector.
 */
package com.calterio.mfwapp.activity.setting;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Pinch detector of the crop view: the platform's android.view.ScaleGestureDetector, whose end
 * callback also tells whether the gesture ended by ACTION_CANCEL.
 */
public class ScaleGestureDetector {

	public interface OnScaleGestureListener {
		boolean onScale(ScaleGestureDetector detector);

		boolean onScaleBegin(ScaleGestureDetector detector);

		void onScaleEnd(ScaleGestureDetector detector, boolean cancel);
	}

	private final android.view.ScaleGestureDetector mDetector;
	/**
	 * Describes only the event now being handled, because onTouchEvent overwrites it with every
	 * event.
	 */
	private boolean mCanceled;

	public ScaleGestureDetector(Context context, final OnScaleGestureListener listener) {
		mDetector = new android.view.ScaleGestureDetector(context,
				new android.view.ScaleGestureDetector.OnScaleGestureListener() {
					@Override
					public boolean onScale(android.view.ScaleGestureDetector detector) {
						// Passes the wrapper rather than the platform detector, so the listener
						// reads the scale factor and focus through the delegating getters below.
						return listener.onScale(ScaleGestureDetector.this);
					}

					@Override
					public boolean onScaleBegin(android.view.ScaleGestureDetector detector) {
						return listener.onScaleBegin(ScaleGestureDetector.this);
					}

					@Override
					public void onScaleEnd(android.view.ScaleGestureDetector detector) {
						listener.onScaleEnd(ScaleGestureDetector.this, mCanceled);
					}
				});
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Must run before the delegation below, because the platform fires onScaleEnd inside that
		// call and the callback reads mCanceled; in the other order it would report the previous
		// event.
		mCanceled = event.getActionMasked() == MotionEvent.ACTION_CANCEL;
		return mDetector.onTouchEvent(event);
	}

	public boolean isInProgress() {
		return mDetector.isInProgress();
	}

	public float getScaleFactor() {
		return mDetector.getScaleFactor();
	}

	public float getFocusX() {
		return mDetector.getFocusX();
	}

	public float getFocusY() {
		return mDetector.getFocusY();
	}
}
