package com.calterio.mfwapp.activity.packagelist;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Folds a view open or shut by its bottom margin: a hidden view (margin -height, GONE, as
 * WantListBaseAdapter leaves its menu) is shown and slides to margin 0; a shown one slides to
 * -height and is hidden at the end.
 */
public class ViewExpandAnimation extends Animation {

    private View mView;
    private LinearLayout.LayoutParams mParams;
    private int mStart, mEnd;
    private boolean mShow, mEnded;

    public ViewExpandAnimation(View view) {
        setDuration(300);
        mView = view;
        mParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Any state other than VISIBLE counts as hidden. The view is made visible here, before the
        // first frame, so it takes part in layout while its margin grows.
        mShow = view.getVisibility() != View.VISIBLE;
        if (mShow) {
            view.setVisibility(View.VISIBLE);
        }
        mStart = mParams.bottomMargin;
        // Closing relies on the last measured height, so the view must already have been laid out.
        // For example, a 120px menu slides from margin 0 to -120.
        mEnd = mShow ? 0 : -view.getMeasuredHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            mParams.bottomMargin = mStart + (int) ((mEnd - mStart) * interpolatedTime);
            mView.requestLayout();
        } else if (!mEnded) {
            mParams.bottomMargin = mEnd;
            mView.requestLayout();
            if (!mShow) {
                mView.setVisibility(View.GONE);
            }
            mEnded = true;
        }
    }
}
