/*
 * Pages through the fragments handed to the constructor. The list is kept by reference, not
 * copied, so the caller owns it, and the page count and order follow it.
 */
package com.calterio.mfwapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calterio.mfwapp.view.saleheader.BeeGrabHeaderFragment;

import java.util.List;

/**
 * The pages of the deal home's bee-grab header: one BeeGrabHeaderFragment per deal.
 */
public class BeeGrabFragmentAdapter extends FragmentStatePagerAdapter {

	private final List<BeeGrabHeaderFragment> mFragments;

	public BeeGrabFragmentAdapter(FragmentManager manager, List<BeeGrabHeaderFragment> fragments) {
		super(manager);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// A position at or beyond the list's size throws IndexOutOfBoundsException.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
