/*
 * Model that owns a list of items and destroys each one along with itself, then empties the list.
 */
package com.fo.export.model;

import java.util.ArrayList;

public class ListModel extends Model {
	public ArrayList<ModelItem> modelItemList = new ArrayList<ModelItem>();
	
	public void destroy ()
	{	
		super.destroy();		
		
		for (ModelItem element : modelItemList) {
			element.destroy();
		}
		modelItemList.clear();
	}
	

	public void onDestroy ()
	{
		super.onDestroy();
	}
}
