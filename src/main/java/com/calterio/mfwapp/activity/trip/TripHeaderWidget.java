/*
 * Shows an auto-advancing pager of trip notes, with a title for the current page, five dot
 * indicators and an optional ad image. init looks up the child views by id, so it must run after
 * the layout is inflated. It then feeds the data to a TripPageAdapter, shows the first note's
 * title and calls beginTick, whose timer advances the pager. Each page change updates the title
 * and dots from the shared mData list, and any touch stops the timer.
 */
package com.calterio.mfwapp.activity.trip;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;
import com.calterio.mfwapp.activity.html5.Html5Activity;

import java.util.ArrayList;

public class TripHeaderWidget extends RelativeLayout {

	private ViewPager mViewPager;
	private TextView mTitle;
	private ImageView mIndicator;
	private ImageView mIndicator2;
	private ImageView mIndicator3;
	private ImageView mIndicator4;
	private ImageView mIndicator5;

	private ImageView adView;

	private TripPageAdapter mPagerAdapter;
	private ArrayList<ModelItem> mData;// header数据集
	private FinalBitmap fb;
	private CountDownTimer mTimer;

	public TripHeaderWidget(Context context) {
		super(context);
		this.context = context;
	}

	public TripHeaderWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TripHeaderWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	/**
	 * Every element of data must be a TripNote, since the first element and each selected page are
	 * cast to it. An empty list leaves the title unset and never starts the timer.
	 */
	public void init(ArrayList<ModelItem> data,final TripNoteAd noteAd) {
		mData = data;

		fb = FinalBitmap.create(context);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mTitle = (TextView) findViewById(R.id.title);

		mIndicator = (ImageView) findViewById(R.id.imageView);
		mIndicator2 = (ImageView) findViewById(R.id.imageView2);
		mIndicator3 = (ImageView) findViewById(R.id.imageView3);
		mIndicator4 = (ImageView) findViewById(R.id.imageView4);
		mIndicator5 = (ImageView) findViewById(R.id.imageView5);
		
		adView=(ImageView) findViewById(R.id.trip_ad);

		mPagerAdapter = new TripPageAdapter(getContext(), fb);
		mPagerAdapter.setData(data);

		mViewPager.setAdapter(mPagerAdapter);

		mViewPager.setOnPageChangeListener(mOnPageChangeListener);

		if (mData.size() > 0) {

			TripNote item = (TripNote) mData.get(0);
			mTitle.setText(item.title);

			beginTick();
		}
		
		if(noteAd!=null){
			// The ad image is requested before its visibility is decided. The view is shown only
			// when the image string held in link is non-empty, and a tap opens the ad's url in
			// Html5Activity together with that image.
			fb.display(adView, noteAd.image);
			final String url=noteAd.link;
			final String link=noteAd.image;
			if(link!=null&&!link.equals("")){
				adView.setVisibility(View.VISIBLE);
			}else{
				adView.setVisibility(View.GONE);
			}
			adView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Html5Activity.launch(context, "旅行笔记", url, true, link);
				}
			});
		}
	}

	/**
	 * Set by every constructor so that init and the ad click handler can use it.
	 */
	private Context context;



	/**
	 * The timer runs 15 seconds with a 3-second interval, so onTick moves the pager one page
	 * forward about every 3 seconds and onFinish jumps back to page 0 without animation. Starting
	 * is delayed 2 seconds through the pager's message queue, so the first page stays at least
	 * that long.
	 */
	public void beginTick() {
		// 每3秒自动翻页，共15秒
		mTimer = new CountDownTimer(15 * 1000, 3 * 1000) {

			@Override
			public void onTick(long arg0) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}

			@Override
			public void onFinish() {
				mViewPager.setCurrentItem(0);
			}
		};
		mViewPager.postDelayed(new Runnable() {
			@Override
			public void run() {
				mTimer.start();
			}
		}, 2000);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		if (mTimer != null) {
			mTimer.cancel();
		}
		return super.dispatchTouchEvent(ev);
	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(final int position) {
			TripNote hotNote = (TripNote) mData.get(position);
			mTitle.setText(hotNote.title);

			setupIndicator(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * Resets all five dots to white, then colours the dot for position orange; positions 5 and
	 * above leave every dot white.
	 */
	private void setupIndicator(int position) {
		mIndicator.setImageResource(R.drawable.white_circle);
		mIndicator2.setImageResource(R.drawable.white_circle);
		mIndicator3.setImageResource(R.drawable.white_circle);
		mIndicator4.setImageResource(R.drawable.white_circle);
		mIndicator5.setImageResource(R.drawable.white_circle);
		switch (position) {
		case 0:
			mIndicator.setImageResource(R.drawable.orange_circle);
			break;
		case 1:
			mIndicator2.setImageResource(R.drawable.orange_circle);
			break;
		case 2:
			mIndicator3.setImageResource(R.drawable.orange_circle);
			break;
		case 3:
			mIndicator4.setImageResource(R.drawable.orange_circle);
			break;
		case 4:
			mIndicator5.setImageResource(R.drawable.orange_circle);
			break;
		}
	}
}
