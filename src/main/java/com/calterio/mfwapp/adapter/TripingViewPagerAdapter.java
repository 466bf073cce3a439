/*
 * Gives a ViewPager one TripingExperienceFragment per ExperienceModel, built from the item and its
 * index. refreshData replaces the list's contents and notifies the pager; getItemPosition returns
 * POSITION_NONE so that every notify drops the existing pages and builds them again from the new
 * list.
 */
package com.calterio.mfwapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calterio.mfwapp.fragment.hotel.TripingExperienceFragment;
import com.calterio.mfwapp.model.ExperienceModel;

import java.util.ArrayList;
import java.util.List;

public class TripingViewPagerAdapter extends FragmentStatePagerAdapter {

	public static final String TAG = "TripingViewPagerAdapter";

	/**
	 * Changed only in place by refreshData, so the field and its lock object stay the same.
	 */
	private List<ExperienceModel> mExperienceList = new ArrayList<ExperienceModel>();

	public TripingViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		// Returns a new fragment on every call; the pager calls this whenever it needs to create a
		// page.
		return new TripingExperienceFragment(mExperienceList.get(i), i);
	}

	@Override
	public int getCount() {
		return mExperienceList != null ? mExperienceList.size() : 0;
	}

	public void refreshData(List<ExperienceModel> list) {
		if (list != null) {
			synchronized (mExperienceList) {
				mExperienceList.clear();
				mExperienceList.addAll(list);
				notifyDataSetChanged();
			}
		}
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
