package com.fo.realize;

import android.view.View;

import com.fo.export.dataprovider.DataTask;
import com.fo.export.httplistviewwrapper.ListViewWrapper;

/**
 * Indicator view for the list's request state.<br>
 * use it to show some prompt when no result, such as warning when no records.
 * */
public interface foListViewRefreshIndicator {

	
	/**return the view associate this */
	public View getView();
	
	/**
	 * Binds child views; call after inflation and before setRefreshState.
	 */
	public void init();
	
	/**
	 * requestState is an int code; implementations decide which codes show the prompt.
	 */
	public void setRefreshState(int requestState, ListViewWrapper lvw, DataTask task);
	
}
