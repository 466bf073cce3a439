/*
 * Frame layout that spots short horizontal swipes and reports their direction to a listener as a
 * boolean. onInterceptTouchEvent feeds touches to a GestureDetector that setOnFlingListener
 * creates. When onFling or onScroll recognizes a swipe, the event is intercepted and children stop
 * getting it. Without a listener it behaves as a plain FrameLayout.
 */
package com.calterio.mfwapp.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FlingFrameLayout extends FrameLayout {

    private OnFlingListener mOnFlingListener;

    private GestureDetector mGestureDetector;

    public FlingFrameLayout(Context context) {
        super(context);
    }

    public FlingFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlingFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (isInEditMode()) {
            return;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	// Without a listener, touches pass through untouched. The gesture detector is created by
    	// setOnFlingListener.
    	if(mOnFlingListener == null){
    		return super.onInterceptTouchEvent(ev);
    	}else if(mGestureDetector != null && mGestureDetector.onTouchEvent(ev)){
    		return true;
    	}

        return super.onInterceptTouchEvent(ev);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        	// Together with the check below, a fling is reported only when start and end lie
        	// within 20 pixels of each other both horizontally and vertically; the direction comes
        	// from the sign of velocityX.
        	if (Math.abs(e1.getX() - e2.getX()) > 20) {
        		return false;
        	}

            if (mOnFlingListener != null && Math.abs(e1.getY() - e2.getY()) < 20) {
                // Positive velocityX means the finger moved right, which reports true.
                if (velocityX > 0) {
                	mOnFlingListener.onFling(true);
                } else {
                	mOnFlingListener.onFling(false);
                }
                return true;
            }
            return false;
        	
        }

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// distanceX is the previous x minus the current x for one move step. Moving from 200
			// to 130 gives 70, which exceeds 60 and reports false; a rightward step reports true,
			// matching onFling.
			if (Math.abs(distanceX) > 60 && Math.abs(distanceY) < 20) {
				if (distanceX > 0) {
                	// The listener is non-null here because the detector only gets events while a
                	// listener is set.
                	mOnFlingListener.onFling(false);
                } else {
                	mOnFlingListener.onFling(true);
                }
				return true;
			}
			return false;
		}
    }

    public void setOnFlingListener(OnFlingListener onFlingListener) {
        mOnFlingListener = onFlingListener;
        // The detector is made once and reused when the listener is replaced; after a null
        // listener, onInterceptTouchEvent stops feeding it.
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getContext(), new GestureListener());
        }
    }

    public interface OnFlingListener {

        /**
         * The layout ignores the returned value.
         */
        boolean onFling(boolean left);

    }

}
