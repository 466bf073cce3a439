/*
 * Draws a three-tab bar and tracks which tab is selected. Taps on the left, centre and right areas
 * map to positions 0, 1 and 2 and go through setSelection, which resets all labels to 16sp in the
 * unselected colour, then enlarges and recolours the chosen label and shows only its indicator
 * view. Every setSelection call notifies the registered listener afterwards. init selects tab 0
 * before any listener can be set, so that first selection reports to no one.
 */
package com.calterio.mfwapp.view.ordernavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.foConst;
import com.fo.export.util.DLog;
import com.calterio.mfwapp.R;

public class TabNavigationView extends LinearLayout implements View.OnClickListener {
    private Context mContext;

    private RelativeLayout mLeftRel;
    private RelativeLayout mCenterRel;
    private RelativeLayout mRightRel;

    /**
     * Indicator strips under each tab; setSelection shows one and makes the others INVISIBLE, so
     * they keep their space in the layout.
     */
    private View mLeftView, mCenterView, mRightView;

    private TextView mLeftText, mCenterText, mRightText;

    private OnTabNavigationChangeListener mNavigationListener;

    public TabNavigationView(Context context) {
        super(context);
        init(context);
    }

    public TabNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        mContext = context;
        // attachToRoot true makes the layout's children children of this view, so the findViewById
        // calls below search them; every view must be found before setSelection(0) dereferences
        // it.
        LayoutInflater.from(mContext).inflate(R.layout.view_order_navigation, this, true);
        mLeftRel = (RelativeLayout) findViewById(R.id.order_left_rel);
        mCenterRel = (RelativeLayout) findViewById(R.id.order_center_rel);
        mRightRel = (RelativeLayout) findViewById(R.id.order_right_rel);
        mLeftRel.setOnClickListener(this);
        mCenterRel.setOnClickListener(this);
        mRightRel.setOnClickListener(this);
        mLeftView = (View) findViewById(R.id.order_left_view);
        mCenterView = (View) findViewById(R.id.order_center_view);
        mRightView = (View) findViewById(R.id.order_right_view);
        mLeftText = (TextView) findViewById(R.id.order_left_text);
        mCenterText = (TextView) findViewById(R.id.order_center_text);
        mRightText = (TextView) findViewById(R.id.order_right_text);
        setSelection(0);
    }

    @Override
    public void onClick(View view) {
        if (foConst.DEBUG) {
            DLog.d("NAV", "--onClick");
        }
        // Maps the tapped area's id to its position; any other id is ignored.
        switch (view.getId()) {
        case R.id.order_left_rel:
            if (foConst.DEBUG) {
                DLog.d("NAV", "--onClick left");
            }
            setSelection(0);
            break;

        case R.id.order_center_rel:
            if (foConst.DEBUG) {
                DLog.d("NAV", "--onClick center");
            }
            setSelection(1);
            break;

        case R.id.order_right_rel:
            if (foConst.DEBUG) {
                DLog.d("NAV", "--onClick right");
            }
            setSelection(2);
            break;

        default:
            break;
        }
    }

    /**
     * A position outside 0 to 2 still resets all labels and notifies the listener, but leaves the
     * indicator views as the previous selection set them.
     */
    public void setSelection(int position) {

        // 先全部设置成初始状态
        mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mCenterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mLeftText.setTextColor(getResources().getColor(R.color.tab_text_unselectbg));
        mCenterText.setTextColor(getResources().getColor(R.color.tab_text_unselectbg));
        mRightText.setTextColor(getResources().getColor(R.color.tab_text_unselectbg));

        switch (position) {
        case 0:
            if (foConst.DEBUG) {
                DLog.d("NAV", "--onClick 0");
            }
            // Each case sets background colour and visibility on all three indicators, so the
            // result does not depend on the previous selection.
            mLeftView.setBackgroundColor(getResources().getColor(R.color.order_tab_selectbg));
            mCenterView.setBackgroundColor(getResources().getColor(R.color.order_tab_unselectbg));
            mRightView.setBackgroundColor(getResources().getColor(R.color.order_tab_unselectbg));
            mLeftView.setVisibility(View.VISIBLE);
            mCenterView.setVisibility(View.INVISIBLE);
            mRightView.setVisibility(View.INVISIBLE);
            mLeftText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mLeftText.setTextColor(getResources().getColor(R.color.tab_text_selectbg));
            break;

        case 1:
            if (foConst.DEBUG) {
                DLog.d("NAV", "--onClick 1");
            }
            mLeftView.setBackgroundColor(getResources().getColor(R.color.order_tab_unselectbg));
            mCenterView.setBackgroundColor(getResources().getColor(R.color.order_tab_selectbg));
            mRightView.setBackgroundColor(getResources().getColor(R.color.order_tab_unselectbg));
            mLeftView.setVisibility(View.INVISIBLE);
            mCenterView.setVisibility(View.VISIBLE);
            mRightView.setVisibility(View.INVISIBLE);
            mCenterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mCenterText.setTextColor(getResources().getColor(R.color.tab_text_selectbg));
            break;

        case 2:
            if (foConst.DEBUG) {
                DLog.d("NAV", "--onClick 2");
            }
            mLeftView.setBackgroundColor(getResources().getColor(R.color.order_tab_unselectbg));
            mCenterView.setBackgroundColor(getResources().getColor(R.color.order_tab_unselectbg));
            mRightView.setBackgroundColor(getResources().getColor(R.color.order_tab_selectbg));
            mLeftView.setVisibility(View.INVISIBLE);
            mCenterView.setVisibility(View.INVISIBLE);
            mRightView.setVisibility(View.VISIBLE);
            mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mRightText.setTextColor(getResources().getColor(R.color.tab_text_selectbg));
            break;

        default:
            break;
        }
        // Fires even when the position equals the current one, so tapping the selected tab again
        // notifies again.
        if (null != mNavigationListener) {
            mNavigationListener.onTabNavigationChange(position);
        }
    }

    /**
     * Replaces any previous listener, and null stops notifications; setting it does not report the
     * current tab.
     */
    public void setmNavigationListener(OnTabNavigationChangeListener mNavigationListener) {
        this.mNavigationListener = mNavigationListener;
    }

    /**
     * Changes only the label text; sizes and colours from the current selection stay.
     */
    public void setNavName(String leftName, String centerName, String rightName) {
        mLeftText.setText(leftName);
        mCenterText.setText(centerName);
        mRightText.setText(rightName);
    }
}
