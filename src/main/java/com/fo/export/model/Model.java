/*
 * Base model whose destroy calls the onDestroy hook that subclasses override.
 */
package com.fo.export.model;

public class Model {	
	public void destroy ()
	{
		onDestroy();
	}
	

	public void onDestroy ()
	{
	}
}
