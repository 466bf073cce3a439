package com.calterio.mfwapp.listener;

/**
 * Both callbacks receive only the item id, not a position or model.
 */
public interface OnCollectClickListener {

	/**
	 * 点击收藏按钮
	 * 
	 * @param id
	 */
	public void onCollectClick(int id);

	/**
	 * 点击 单子的 icon 和 name
	 * 
	 * @param id
	 */
	public void onPoiOrHotelClick(int id);

}
