package com.fo.export.model;

/**
 * Base list item whose destroy delegates to the onDestroy hook for subclasses.
 */
public class ModelItem {
	public void destroy ()
	{
		onDestroy();
	}
	
	
	public void onDestroy ()
	{
	}
}
