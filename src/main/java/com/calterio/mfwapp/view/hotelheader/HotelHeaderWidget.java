/*
 * Shows hotel images in a ViewPager that pages through them on its own. init(Context) runs from
 * each constructor and must come before init(data, isClickable), which builds a HotelPageAdapter
 * sized to the list, loads the URLs and starts the timer when the list is not empty. The timer
 * starts two seconds later, moves one page about every three seconds for fifteen seconds, then
 * jumps back to the first page. Any touch cancels it, and only another beginTick call makes a new
 * one.
 */
package com.calterio.mfwapp.view.hotelheader;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.calterio.mfwapp.R;

import java.util.ArrayList;

public class HotelHeaderWidget extends RelativeLayout {
    private ViewPager mViewPager;
    private HotelPageAdapter mPagerAdapter;
    private ArrayList<String> mData;
    private CountDownTimer mTimer;

    /**
     * All callbacks are empty, so page changes do not affect the timer.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public HotelHeaderWidget(Context context) {
        super(context);
        init(context);
    }

    public HotelHeaderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotelHeaderWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_hotel_header, this, true);
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
    }

    public void init(ArrayList<String> data, boolean isClickable) {

        mData = data;
        // The adapter builds exactly data.size() pages, matching the URLs given to setData next.
        mPagerAdapter = new HotelPageAdapter(getContext(),data.size(),isClickable);
        mPagerAdapter.setData(data);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(mOnPageChangeListener);

        if (mData.size() > 0) {
            beginTick();
        }
    }

    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item, true);
    }
    
    public void beginTick() {
        // 15000 ms with a 3000 ms interval gives about five ticks; the ViewPager keeps any
        // position past the last page on the last page.
        mTimer = new CountDownTimer(15000L, 3 * 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                int position = mViewPager.getCurrentItem();
                mViewPager.setCurrentItem(++position, true);
            }

            @Override
            public void onFinish() {
                // The return to page 0 is not animated, unlike the ticks.
                mViewPager.setCurrentItem(0);
            }
        };


        // The delay is posted on the pager, so the first page stays in place for two seconds
        // before the timer starts.
        mViewPager.postDelayed(new Runnable() {

            @Override
            public void run() {
                mTimer.start();
            }
        }, 2000);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Every touch event, moves included, keeps the parent from taking the gesture, so swipes
    	// stay with the pager.
    	getParent().requestDisallowInterceptTouchEvent(true);
        if (mTimer != null) {
            mTimer.cancel();
        }
        return super.dispatchTouchEvent(ev);
    }

}
