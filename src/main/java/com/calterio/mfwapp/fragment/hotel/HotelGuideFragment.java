/*
 * Supplies BaseFragment with the hotel guide layout through one lazily created shared instance; it
 * sets up no views and returns null as its page name.
 */
package com.calterio.mfwapp.fragment.hotel;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.BaseFragment;

public class HotelGuideFragment extends BaseFragment {
	private static HotelGuideFragment mFragment;

	public static HotelGuideFragment getInstance() {
		if (null == mFragment) {
			mFragment = new HotelGuideFragment();
		}
		return mFragment;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_hotelguide;
	}

	@Override
	public void initView() {

	}

	@Override
	public String getPageName() {
		return null;
	}
}
