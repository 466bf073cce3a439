/*
 * Hosts a pager of BeeGrabHeaderFragment pages, one per sale item, with left and right arrows, a
 * subtitle and a position label. refreshData builds one fragment per item with its arguments, and
 * installs an adapter only when a FragmentManager was passed to the constructor. currentIndex is
 * shared by the page-change listener and the arrow clicks, so swipes and arrow taps stay in step.
 */
package com.calterio.mfwapp.view.saleheader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fo.export.util.DLog;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.adapter.BeeGrabFragmentAdapter;
import com.calterio.mfwapp.model.sale.SaleListItemModel;
import com.calterio.mfwapp.view.viewpager.TouchViewPager;

import java.util.ArrayList;
import java.util.List;

public class NewBeeGrabHeader extends LinearLayout implements View.OnClickListener {

	private TouchViewPager mPager;
	private Context mContext;
	private BeeGrabFragmentAdapter mAdapter;
	private TextView mSubTitleText;
	/**
	 * Selected page. Swipes and arrow taps update it, and the next refresh reuses it as the
	 * starting page.
	 */
	private int currentIndex = 0;
	private FragmentManager mManager;
	private ImageView mLeftImg;
	private ImageView mRightImg;
	private TextView mPosText;
	/**
	 * Page count from the last non-empty list; it bounds the right arrow.
	 */
	private int mCount = 0;

	public NewBeeGrabHeader(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	/**
	 * Only this constructor supplies a FragmentManager. With the other constructors, refreshData
	 * builds fragments but never installs an adapter.
	 */
	public NewBeeGrabHeader(Context context, FragmentManager manager) {
		super(context);
		this.mContext = context;
		this.mManager = manager;
		initView();
	}

	public NewBeeGrabHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public void initView() {
		LayoutInflater.from(mContext).inflate(
				R.layout.view_new_header_beegrab, this, true);
		mPager = (TouchViewPager) findViewById(R.id.beegrab_viewpager);
		// Keeps one page on each side of the current page alive.
		mPager.setOffscreenPageLimit(1);
		mSubTitleText = (TextView) findViewById(R.id.beegrab_grabtime);
		mLeftImg = (ImageView) findViewById(R.id.beegrab_btn_left);
		mRightImg = (ImageView) findViewById(R.id.beegrab_btn_right);
		mLeftImg.setOnClickListener(this);
		mRightImg.setOnClickListener(this);
		mPosText = (TextView) findViewById(R.id.beegrab_sel_pos);
	}

	public void refreshData(List<SaleListItemModel> mList, String weihuoTitle,
			ClickTriggerModel trigger) {

		// A null or empty title hides the subtitle view.
		if (!TextUtils.isEmpty(weihuoTitle)) {
			mSubTitleText.setVisibility(View.VISIBLE);
			mSubTitleText.setText(weihuoTitle);
		} else {
			mSubTitleText.setVisibility(View.GONE);
		}

		// A null or empty list leaves the pager, the count and the label as they were.
		if (mList != null && mList.size() > 0) {

			mCount = mList.size();

			List<BeeGrabHeaderFragment> fragmentLists = new ArrayList<BeeGrabHeaderFragment>();
			for (int i = 0; i < mList.size(); i++) {
				BeeGrabHeaderFragment mBeeGrab = new BeeGrabHeaderFragment();
				Bundle beeGrabBundle = new Bundle();
				// Each fragment gets its item, the shared trigger, the page total and its
				// zero-based index, under the keys BeeGrabHeaderFragment reads.
				beeGrabBundle.putSerializable("beeGrabModel", mList.get(i));
				beeGrabBundle.putSerializable("trigger", trigger);
				beeGrabBundle.putInt("total", mList.size());
				beeGrabBundle.putInt("index", i);
				mBeeGrab.setArguments(beeGrabBundle);
				fragmentLists.add(mBeeGrab);
			}
			if (mManager != null) {

				try {
					mAdapter = new BeeGrabFragmentAdapter(mManager,
							fragmentLists);
					mPager.setAdapter(mAdapter);
					// The previous currentIndex is reused, so a refresh keeps the same position.
					mPager.setCurrentItem(currentIndex);

					mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							currentIndex = position;
							// The label is one-based: page index 2 of 5 shows "3/5".
							mPosText.setText((currentIndex + 1) + "/" + mCount);
						}

						@Override
						public void onPageScrolled(int position, float positionOffset,
								int positionOffsetPixels) {
						}

						@Override
						public void onPageScrollStateChanged(int state) {
						}
					});
				} catch (Exception e) {
					// Any failure while installing the adapter is only printed, and the header
					// keeps its previous pages.
					e.printStackTrace();
				}

			}
		}
	}
	
	public void setPosText(String posText) {
		if (mPosText !=null) {
			mPosText.setText(posText);
		}
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.beegrab_btn_right:
			DLog.d(TAG, "--onClick right currentIndex=" + currentIndex);
			// The right arrow stops at the last page, index mCount - 1; with mCount 0 it does
			// nothing.
			if (currentIndex < mCount - 1) {
				currentIndex++;
				mPager.setCurrentItem(currentIndex);
			}
			break;
		case R.id.beegrab_btn_left:
			DLog.d(TAG, "--onClick left currentIndex=" + currentIndex);
			// The left arrow stops at the first page, index 0.
			if (currentIndex > 0) {
				currentIndex--;
				mPager.setCurrentItem(currentIndex);
			}
			break;
		}

	}

	private static final String TAG = "NewBeeGrabHeader";
}
