package com.calterio.mfwapp.listener;

/**
 * Callers pass both the target position and a type string.
 */
public interface OnFragmentSwitchListener {
	
	/**
	 * 内容切换页面 
	 * 
	 * @param position
	 * @param type
	 */
	public void onFragmentSwitch(int position,String type);
}
