/*
 * A LinearLayout that inflates a bar of three TextViews from a layout resource, loads fade-in,
 * fade-out and scale animations, and starts with only the center view visible. Both constructors
 * store the context and then call initView, which inflates before looking up the children and ends
 * by applying setDefault. The right view is given this class as its click handler, and an
 * OnNavigationChangeListener can be stored and read back through the getter and setter.
 */
package com.calterio.mfwapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;

public class TopNavigationBar extends LinearLayout implements View.OnClickListener {
    private String[] mTitles = {"计划旅行", "旅行中"};

    // left ,center,right
    private TextView mLeft, mCenter, mRight;
    private boolean isCheckedPlan = true;
    private Animation mFadeIn, mFadeOut, mScale;
    /**
     * Kept from the constructor because initView uses it for inflation and animation loading.
     */
    private Context mContext;
    private OnNavigationChangeListener mOnChangeListener;

    public TopNavigationBar(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public TopNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public void initView() {
        // Attaching to this with attachToRoot true puts the layout's views under this bar, which
        // the findViewById calls below depend on.
        LayoutInflater.from(mContext).inflate(R.layout.view_top_navigationbar,
                this, true);
        mFadeIn = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
        mFadeOut = AnimationUtils
                .loadAnimation(mContext, android.R.anim.fade_out);
        mScale = AnimationUtils.loadAnimation(mContext,
                R.anim.anim_scale_top_navigation);
        // These durations replace whatever the loaded animation resources specify: 200 ms for each
        // fade, 300 ms for the scale.
        mFadeIn.setDuration(200);
        mFadeOut.setDuration(200);
        mScale.setDuration(300);
        mLeft = ((TextView) findViewById(R.id.left_nav_bar));
        mCenter = ((TextView) findViewById(R.id.center_nav_bar));
        mRight = ((TextView) findViewById(R.id.right_nav_bar));
        // Only the right view gets a click listener; the left and center views are left without
        // one here.
        mRight.setOnClickListener(this);
        setDefault();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void setSelected(int resouceId) {
    }

    public OnNavigationChangeListener getmOnChangeListener() {
        return mOnChangeListener;
    }

    public void setmOnChangeListener(
            OnNavigationChangeListener mOnChangeListener) {
        this.mOnChangeListener = mOnChangeListener;
    }

    public void setDefault() {
        // Returns without change if any of the three views was not found in the inflated layout,
        // so the visibility calls cannot hit null.
        if (mLeft == null || mCenter == null || mRight == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the side views' space in the layout, so the center view
        // keeps its position.
        mLeft.setVisibility(View.INVISIBLE);
        mCenter.setVisibility(View.VISIBLE);
        mRight.setVisibility(View.INVISIBLE);
    }

}
