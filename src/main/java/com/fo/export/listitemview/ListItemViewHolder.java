/*
 * Base for one row's view controller: the adapter creates a subclass by reflection, sets the
 * listener, context and tag, inflates the layout named by getResId, and calls init with that view.
 * It then calls setModelItem for each row it binds, which stores the item and calls reloadData.
 * Once destroy runs, further setModelItem calls are ignored.
 */
package com.fo.export.listitemview;

import android.content.Context;
import android.view.View;

import com.fo.export.model.ModelItem;

public abstract class ListItemViewHolder {
	protected Context				context = null;
	protected ModelItem				modelItem = null;
	protected ListItemViewListener	listener = null;
	protected Object				tag = null;			
	
	private boolean					isEnable = true;
	
	public abstract int getResId ();		
	public abstract void init (View view);
	protected abstract void reloadData (ModelItem modelItem);

	/**
	 * onDestroy runs first so subclasses still see the context, item and listener; clearing
	 * isEnable afterwards makes later setModelItem calls do nothing.
	 */
	public void destroy ()
	{
		onDestroy();
		
		context = null;
		modelItem = null;
		listener = null;
		tag = null;
		isEnable = false;
	}

	
	public void onDestroy ()
	{
	}
	
	
	final public void setListener (ListItemViewListener listener)
	{
		this.listener = listener;
	}
	
	
	final public void setContext (Context context)
	{
		this.context = context;
	}
	
	
	final public Context getContext ()
	{
		return this.context;
	}
	
	
	final public ListItemViewListener getListener ()
	{
		return listener;
	}
	
	
	final public void setTag (Object object)
	{
		this.tag = object;
	}
	
	
	final public Object getTag ()
	{
		return tag;
	}
	
	
	/**
	 * modelItem is stored before reloadData runs, so getModelItem already returns the new item
	 * inside that call.
	 */
	final public void setModelItem (ModelItem modelItem)
	{
		if (isEnable){
			this.modelItem = modelItem;
			reloadData (modelItem);
		}
	}
	
	
	final public ModelItem getModelItem ()
	{
		return modelItem;
	}
}
