/*
 * Single callback that hands its implementer the int position clicked.
 */
package com.calterio.mfwapp.listener;

/**
 * 根据点击的位置，切换不同页面
 * 
 * 
 */
public interface OnFitSaleActivityClick {

	public void onActivityClick(int position);

}
