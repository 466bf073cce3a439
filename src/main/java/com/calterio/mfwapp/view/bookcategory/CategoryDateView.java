/*
 * Shows a tappable date row, inflated from a layout, and reports taps on it to one listener. The
 * constructors inflate the layout and bind the row and its text, so the other methods rely on that
 * having run. setCategoryDate writes a date and changes its color, getCategoryDate reads the shown
 * text back, and setDateTag keeps an integer both in a field and as the view tag.
 */
package com.calterio.mfwapp.view.bookcategory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.listener.OnCategoryDateClickListener;

public class CategoryDateView extends LinearLayout implements View.OnClickListener{
    private Context mContext;
    private RelativeLayout mDateLayout;
    private TextView mDateText;
    private Integer catTag;
    private OnCategoryDateClickListener categoryDateClickListener;


    public CategoryDateView(Context context) {
        super(context);
        mContext=context;
        initView();
    }

    public CategoryDateView(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView();
    }

    public void initView(){
        // Inflates into this view itself, so the findViewById calls below search the new children;
        // only the calendar row gets a click listener.
        LayoutInflater.from(mContext).inflate(R.layout.view_book_category_date, this,
                true);
        mDateLayout= (RelativeLayout) findViewById(R.id.order_info_category_calendar);
        mDateLayout.setOnClickListener(this);
        mDateText= (TextView) findViewById(R.id.text_selected_date);
    }


    public void setDateTag(Integer tag) {
        if ( this != null) {
            catTag=tag;
            setTag(tag);
        }
    }

    public OnCategoryDateClickListener getCategoryDateClickListener() {
        return categoryDateClickListener;
    }

    public void setCategoryDateClickListener(OnCategoryDateClickListener categoryDateClickListener) {
        this.categoryDateClickListener = categoryDateClickListener;
    }

    @Override
    public void onClick(View v) {
        // Only the calendar row is registered, and a tap with no listener set does nothing.
        switch (v.getId()) {
            case R.id.order_info_category_calendar:
                if (categoryDateClickListener != null) {
                    categoryDateClickListener.onCategoryDateClick();
                }
                break;
        }
    }

    public void setCategoryDate(String date) {
        if (mDateText != null) {
            mDateText.setText(date);
            // The color changes only once a date is written, so the text keeps its layout color
            // until then.
            mDateText.setTextColor(getResources().getColor(R.color.sale_order_c50));
        }
    }

    public String getCategoryDate() {
        return mDateText != null ? mDateText.getText().toString() : null;
    }
}
