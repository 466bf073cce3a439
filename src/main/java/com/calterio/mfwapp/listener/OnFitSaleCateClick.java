/*
 * Single callback that hands its implementer the int position of a clicked category.
 */
package com.calterio.mfwapp.listener;

/**
 * 点击分类列表，切换不同页面
 * 
 * 
 */
public interface OnFitSaleCateClick {
	
	public void onCateClick(int position);

}
