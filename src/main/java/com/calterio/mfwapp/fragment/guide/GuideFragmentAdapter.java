/*
 * Supplies a view pager with three guide pages, each a GuideFragment built from its page index;
 * getCount fixes the count at three, and a position outside 0 to 2 yields null.
 */
package com.calterio.mfwapp.fragment.guide;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class GuideFragmentAdapter extends FragmentPagerAdapter {

	public GuideFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		
		switch (position) {
		case 0:
			fragment = GuideFragment.newInstance(position);
			break;
		case 1:
			fragment = GuideFragment.newInstance(position);
			break;
		case 2:
			fragment = GuideFragment.newInstance(position);
			break;
		}
		
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
