package com.fo.realize;

import android.view.View;

import com.fo.export.httplistviewwrapper.ListViewWrapper;

/**
 * Pull-down header refresh view.
 **/
public interface foListViewRefreshHeader {

	
	/**return the view associate this */
	public View getView();
	
	/**bind the child views*/
	public void init();
	
	/**set the pull-down view's click listener*/
	public void setOnPullDownViewClickListener(OnPullDownViewClickListener listener);
	
	/**return the pull expan size*/
	public int getPullExpanSize();
	
	/**
	 * Apply the pull-down offset to the view.
	 * 
	 * @param offset
	 * */
	public boolean setPullOffset(int offset);
	
	/**set the pull-down view's state to deal the pull animations*/
	public void setPullState(int state, ListViewWrapper lvw);
	
	/**return the pull-down view's state*/
	public int getPullState();
	
	/**
	* interface to deal the click event of pull-down view.
	*/
	public interface OnPullDownViewClickListener{
		/**
		 * Invoked from the header's onClick; only fires if the header was registered as a click
		 * listener.
		 */
		public void onClickPullDownView();
	}
}
