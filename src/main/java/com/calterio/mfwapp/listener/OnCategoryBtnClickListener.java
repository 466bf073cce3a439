package com.calterio.mfwapp.listener;

/*
 * 分类按钮被点击
 * */
public interface OnCategoryBtnClickListener {

	/**
	 * 
	 * @param categoryId
	 *            发现左边列表点击
	 * @param position
	 *            第一级菜单的id
	 */
	public void onCategoryBtnClick(Integer categoryId, int position);
}
