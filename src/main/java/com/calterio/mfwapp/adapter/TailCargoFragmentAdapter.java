/*
 * Pages through the fragments handed to the constructor. The list is kept by reference, not
 * copied, so the caller owns it, and the page count and order follow it.
 */
package com.calterio.mfwapp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calterio.mfwapp.view.saleheader.TailCargoHeaderFragment;

import java.util.List;

/**
 * The pages of the deal home's tail-cargo header: one TailCargoHeaderFragment per deal.
 */
public class TailCargoFragmentAdapter extends FragmentStatePagerAdapter {

	private final List<TailCargoHeaderFragment> mFragments;

	public TailCargoFragmentAdapter(FragmentManager manager, List<TailCargoHeaderFragment> fragments) {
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
