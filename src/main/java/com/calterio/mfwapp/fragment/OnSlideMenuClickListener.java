/*
 * Declares one callback, onSlideMenuClick, that receives an int tag.
 */
package com.calterio.mfwapp.fragment;

public interface OnSlideMenuClickListener {
	public void onSlideMenuClick(int tag);
}
