/*
 * Backs a list view with model items and builds each row through a ListItemViewHolder subclass
 * named by its fully qualified class name. The list view reads adapterItemList, a copy of itemList
 * made on each notify call, so edits to itemList stay hidden until the next notify. getView
 * creates the holder by reflection, gives it the listener, context and tag, inflates its layout,
 * and keeps it as the view's tag for reuse. It then binds the row's item and tells the observer,
 * if one is set.
 */
package com.fo.export.listviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.fo.export.util.DLog;

import java.util.ArrayList;

public class ListViewAdapter extends BaseAdapter {
	private static final String	TAG = "ListViewAdapter";
	
	protected Context context = null;
	
	protected ArrayList<ModelItem> itemList;
	/**
	 * Snapshot that getCount, getItem and getView read; it starts empty, so nothing shows until a
	 * notify call fills it.
	 */
	protected ArrayList<ModelItem> adapterItemList = new ArrayList<ModelItem>();
	
	protected String listItemViewHolderClassName = null;
	protected ListItemViewListener listener = null;	

	protected Object viewHolderTag = null;
	
	protected LayoutInflater layoutInflater = null;
	protected LVWListItemGetViewObserver lvwListItemGetViewObserver = null;
	
	public ListViewAdapter (Context context, ArrayList<ModelItem> itemList, String listItemViewHolderClassName, Object vhTag, ListItemViewListener listener)
	{
		this.context = context;		
		this.itemList = itemList;
		this.listener = listener;
		this.listItemViewHolderClassName = listItemViewHolderClassName;
		
		viewHolderTag = vhTag;
		
		layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Copies into the existing list instead of replacing it. The reference check matters: passing
	 * the same list would otherwise clear it and then copy from the now empty list, leaving it
	 * empty.
	 */
	public void setItemList (ArrayList<ModelItem> itemList)
	{
		if (itemList != this.itemList) {
			this.itemList.clear();
			this.itemList.addAll(itemList);
		}
	}
	
	public void setListItemViewHolderClassName (String listItemViewHolderClassName)
	{
		this.listItemViewHolderClassName = listItemViewHolderClassName;
	}
	
	public void setLVWListItemGetViewObserver (LVWListItemGetViewObserver lvwListItemGetViewObserver)
	{
		this.lvwListItemGetViewObserver = lvwListItemGetViewObserver;
	}

    @Override
    public void notifyDataSetChanged() {
    	adapterItemList.clear();
    	adapterItemList.addAll(itemList);
        super.notifyDataSetChanged();
    }
	
	
    /**
     * Replaces the contents of itemList, then refreshes the snapshot from this.itemList, which now
     * holds the passed items.
     */
    public void notifyDataSetChanged(ArrayList<ModelItem> itemList) {
        setItemList(itemList);

    	adapterItemList.clear();
    	adapterItemList.addAll(this.itemList);
    	super.notifyDataSetChanged();
    }
    
	
	public int getCount() {
		int size = 0;
		
		if(adapterItemList != null){
			size = adapterItemList.size();
		}
		
		return size;
	}
	
	
	public Object getItem(int index) {
		Object ob = null;
		
		if(adapterItemList != null){
			ob = adapterItemList.get(index);
		}		
		
		return ob;
	}
	
	
	/**
	 * The id is just the position, so the id of an item changes when earlier items are added or
	 * removed.
	 */
	public long getItemId(int index) {
		return index;
	}
	
	
	public View getView(int index, View convertView, ViewGroup viewGroup) {
		View retEV = convertView;
		ModelItem modelItem = (ModelItem)getItem(index);
		
        if (modelItem != null) {
			// A null convertView means no recycled row is available; a reused view already holds
			// its holder as its tag.
			if (retEV == null) {
				try {
					Class<?> c = Class.forName(listItemViewHolderClassName);
					// newInstance needs the named class to have an accessible no-argument
					// constructor; these reflection exceptions are logged and not rethrown.
					ListItemViewHolder listItemViewHolder = (ListItemViewHolder)c.newInstance();
					
					// The listener, context and tag are set before init so that init can already
					// use them.
					listItemViewHolder.setListener(listener);
					listItemViewHolder.setContext(context);
					listItemViewHolder.setTag(viewHolderTag);
					
					retEV = layoutInflater.inflate(listItemViewHolder.getResId(), null);
					retEV.setTag(listItemViewHolder);
					
					listItemViewHolder.init(retEV);
				} catch (InstantiationException e) {
					DLog.e(TAG, e.toString());
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					DLog.e(TAG, e.toString());
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					DLog.e(TAG, e.toString());
					e.printStackTrace();
				}
        	}
        	
        	// The holder from the tag is rebound every time, so a recycled row shows the item at
        	// this index.
        	ListItemViewHolder listItemViewHolder = (ListItemViewHolder) retEV.getTag();
        	if (listItemViewHolder != null) {
        		listItemViewHolder.setModelItem(modelItem);
        	}
        	
        	if (lvwListItemGetViewObserver != null) {
        		lvwListItemGetViewObserver.onLVWNListItemGetView(index, listItemViewHolder);
        	}
        }
        
		return retEV;
	}
	
	// Notified each time getView has bound a model item to its view holder
	public static interface LVWListItemGetViewObserver {
		public void onLVWNListItemGetView(int index, final ListItemViewHolder listItemViewHolder);
	}
}
