/*
 * Image header that pages through picture URLs and advances by itself: the constructors inflate a
 * ViewPager, init(data, isOnClick) builds a HotelPageAdapter and starts autoplay, and any touch
 * stops it. beginTick creates the CountDownTimer in mTimer and posts a runnable that starts it two
 * seconds later, and dispatchTouchEvent cancels that same timer.
 */
package com.calterio.mfwapp.activity.grogshop.detail;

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
	private HotelPageAdapter mPagerAdapter ;
	private ArrayList<String> mData;
	private CountDownTimer mTimer;
	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	private Runnable delayrunnable = new Runnable() {
		@Override
		public void run() {
			mTimer.start();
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

	public void init(Context c) {
		View view = LayoutInflater.from(c).inflate(R.layout.hotel_header, this, true);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
	}
	/**
	 * The page count is fixed from data.size(); an empty list gets no autoplay.
	 */
	public void init(ArrayList<String> data,boolean isOnClick) {
		mData = data;
		mPagerAdapter = new HotelPageAdapter(getContext(), data.size(), isOnClick);
		mPagerAdapter.setData(data);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(mOnPageChangeListener);
		if (mData.size() > 0) {
			beginTick();
		}
	}
	public void setCurrentItem(int currentPos){
		mViewPager.setCurrentItem(currentPos, true);		
	}
	public void beginTick() {
		// Ticks about every 3000 ms for 15000 ms, each tick advancing one page with animation, so
		// there are roughly five advances before onFinish jumps back to page 0 without animation;
		// nothing restarts it.
		mTimer = new CountDownTimer(15000, 3000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}

			@Override
			public void onFinish() {
				mViewPager.setCurrentItem(0);
			}
		};
		mViewPager.postDelayed(delayrunnable, 2000);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent m) {
		// Keeps the parent from taking swipes and stops autoplay once the user touches; mTimer is
		// null until beginTick runs.
		getParent().requestDisallowInterceptTouchEvent(true);
		if (mTimer != null) {
			mTimer.cancel();
		}
		return super.dispatchTouchEvent(m);
	}
}
