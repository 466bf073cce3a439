/*
 * Single callback that hands its implementer the int position of a slide-menu click.
 */
package com.calterio.mfwapp.listener;

public interface OnSlideMenuClickListener {

	/**
	 * 滑出菜单点击事件
	 * 
	 * @param postion
	 */
	public void onSlideMenuClick(int postion);
}
