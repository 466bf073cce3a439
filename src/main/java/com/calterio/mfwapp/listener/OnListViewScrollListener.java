/*
 * Callbacks to hide or show a light or deep go-top control and report scroll positions.
 */
package com.calterio.mfwapp.listener;

public interface OnListViewScrollListener {
	void hideGoTop();
	void showLightGoTop();
	void showDeepGoTop();
	void onListViewScroll(int lastScrollY, int y);
}
