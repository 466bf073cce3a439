/*
 * Single callback with no arguments for a category date click.
 */
package com.calterio.mfwapp.listener;

/**
 * 分类日期被点击
 */
public interface OnCategoryDateClickListener {

	public void onCategoryDateClick();
}
