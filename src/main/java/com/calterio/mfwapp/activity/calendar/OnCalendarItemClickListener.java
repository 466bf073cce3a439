package com.calterio.mfwapp.activity.calendar;

/**
 * Receives the tapped cell's position; implementers index itemList.get(row).get(column) with it.
 */
public interface OnCalendarItemClickListener {
	
	/**
	 * calendar item click listener
	 */
	void onCalendarItemClick(int row, int column);
	
}
