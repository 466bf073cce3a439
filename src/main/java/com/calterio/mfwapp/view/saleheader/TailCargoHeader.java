/*
 * Hosts a pager of TailCargoHeaderFragment pages, one per sale item, with arrow buttons, a
 * subtitle, a one-based position label and a navigation layout that callers can hide. refreshData
 * builds each fragment's arguments, and installs the adapter only when a FragmentManager came
 * through the constructor. The page-change listener and the arrow clicks both move currentIndex.
 * mCount bounds the arrows, and currentIndex is reused as the starting page on the next refresh.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fo.export.util.DLog;
import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.adapter.TailCargoFragmentAdapter;
import com.calterio.mfwapp.model.sale.SaleListItemModel;
import com.calterio.mfwapp.view.viewpager.TouchViewPager;

import java.util.ArrayList;
import java.util.List;

public class TailCargoHeader extends LinearLayout implements View.OnClickListener {

	private TouchViewPager mPager;
	private Context mContext;
	private TailCargoFragmentAdapter mAdapter;
	private TextView mSubTitle;
	private TextView mPosText;
	/**
	 * Selected page, shared by swipes, arrow taps and the next refresh.
	 */
	private int currentIndex = 0;
	private FragmentManager mManager;
	private ImageView mLeftImg;
	private ImageView mRightImg;
	/**
	 * Page count from the last non-empty list; it bounds the right arrow.
	 */
	private int mCount = 0;
	private RelativeLayout mNavLayout;

	public TailCargoHeader(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	/**
	 * Only this constructor supplies a FragmentManager. Without one, refreshData builds fragments
	 * but installs no adapter.
	 */
	public TailCargoHeader(Context context, FragmentManager manager) {
		super(context);
		this.mContext = context;
		this.mManager = manager;
		initView();
	}

	public TailCargoHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	public void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.view_header_tailcargo,
				this, true);
		mPager = (TouchViewPager) findViewById(R.id.tail_viewpager);
		// Keeps one neighbouring page on each side alive.
		mPager.setOffscreenPageLimit(1);
		mSubTitle = (TextView) findViewById(R.id.tailcargo_content);
		mLeftImg = (ImageView) findViewById(R.id.tailcargo_btn_left);
		mRightImg = (ImageView) findViewById(R.id.tailcargo_btn_right);
		mLeftImg.setOnClickListener(this);
		mRightImg.setOnClickListener(this);
		mPosText = (TextView) findViewById(R.id.tailcargo_sel_pos);

		// Layout that hideNavigation hides; the null check there covers a layout without this id.
		mNavLayout = (RelativeLayout) findViewById(R.id.rel_for_tailcargo);

	}

	public void refreshData(List<SaleListItemModel> mList, String weihuoTitle,
			ClickTriggerModel trigger) {

		// A null or empty title hides the subtitle view.
		if (!TextUtils.isEmpty(weihuoTitle)) {
			mSubTitle.setVisibility(View.VISIBLE);
			mSubTitle.setText(weihuoTitle);
		} else {
			mSubTitle.setVisibility(View.GONE);
		}

		// A null or empty list leaves the pager, the count and the label unchanged.
		if (mList != null && mList.size() > 0) {

			mCount = mList.size();

			if (mList.size() == 1) {
			}
			List<TailCargoHeaderFragment> fragmentLists = new ArrayList<TailCargoHeaderFragment>();
			for (int i = 0; i < mList.size(); i++) {
				TailCargoHeaderFragment mTailCargo = new TailCargoHeaderFragment();
				Bundle cargoBundle = new Bundle();
				// Each fragment gets its item under "cargoModel", plus the shared trigger, the
				// page total and its zero-based index.
				cargoBundle.putSerializable("cargoModel", mList.get(i));
				cargoBundle.putSerializable("trigger", trigger);
				cargoBundle.putInt("total", mList.size());
				cargoBundle.putInt("index", i);
				mTailCargo.setArguments(cargoBundle);
				fragmentLists.add(mTailCargo);
			}

			if (mManager != null) {
				try {
					mAdapter = new TailCargoFragmentAdapter(mManager,
							fragmentLists);
					mPager.setAdapter(mAdapter);
					mPager.setCurrentItem(currentIndex);
					// The label is set at once, so it is correct before any swipe; with
					// currentIndex 0 and four items it shows "1/4".
					mPosText.setText((currentIndex + 1) + "/" + mCount);

					mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							currentIndex = position;
							// A swipe rewrites the label one-based: position 1 of 4 shows "2/4".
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
					// Any failure while installing the adapter is only printed, and earlier pages
					// stay in place.
					e.printStackTrace();
				}

			}

		}

	}

	/**
	 * Text set here stays only until the next page change rewrites the label.
	 */
	public void setPosText(String posText) {
		if (mPosText != null) {
			mPosText.setText(posText);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tailcargo_btn_right:
			DLog.d(TAG, "--right click currentIndex=" + currentIndex);
			// The right arrow stops at index mCount - 1; with mCount 0 it does nothing.
			if (currentIndex < mCount - 1) {
				currentIndex++;
				mPager.setCurrentItem(currentIndex);
			}

			break;
		case R.id.tailcargo_btn_left:
			DLog.d(TAG, "--left click currentIndex=" + currentIndex);
			// The left arrow stops at index 0.
			if (currentIndex > 0) {
				currentIndex--;
				mPager.setCurrentItem(currentIndex);
			}
			break;
		default:
			break;

		}

	}

	public void hideNavigation() {
		// Does nothing if the navigation layout was not found.
		if (mNavLayout != null) {
			mNavLayout.setVisibility(View.GONE);
		}

	}

	private static final String TAG = "NewBeeGrabHeader";
}
