package com.fo.realize;

import android.view.View;

import com.fo.export.httplistviewwrapper.ListViewWrapper;

/**
 * Pull-up footer refresh view.
 * */
public interface foListViewRefreshFooter {

	
	/**return the view associate this */
	public View getView();
	
	/**bind the child views*/
	public void init();
	
	/**set the pull-up view's click listener*/
	public void setOnPullUpViewClickListener(OnPullUpViewClickListener listener);
	
	/**return the pull expan size*/
	public int getPullExpanSize();
	
	/**
	 * Apply the pull-up offset to the view.
	 * 
	 * @param offset
	 * */
	public boolean setPullOffset(int offset);
	
	/**set the pull-up view's state*/
	public void setPullState(int state, ListViewWrapper lvw);
	
	/**return the pull-up view's state*/
	public int getPullState();
	
	/**
	* interface to deal the click event of pull-up view.
	*/
	public interface OnPullUpViewClickListener{
		/**
		 * Invoked from the footer's onClick; only fires if the footer was registered as a click
		 * listener.
		 */
		public void onClickPullUpView();
	}
}
