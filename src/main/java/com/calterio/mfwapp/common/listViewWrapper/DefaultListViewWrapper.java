/*
 * Builds the pull-to-refresh parts for a list and hands them, with the data model and item-holder
 * settings, to the ListViewWrapper base. A header and a refresh indicator are inflated only when
 * pull-down is enabled, and a footer only when pull-up is enabled; a disabled part is passed to
 * the base as null.
 */
package com.calterio.mfwapp.common.listViewWrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.fo.export.httplistviewwrapper.LVWListModel;
import com.fo.export.httplistviewwrapper.ListViewWrapper;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.realize.ListViewRefreshFooter;
import com.fo.realize.ListViewRefreshHeader;
import com.fo.realize.ListViewRefreshIndicator;
import com.calterio.mfwapp.R;

public class DefaultListViewWrapper extends ListViewWrapper{
	
	public DefaultListViewWrapper(Context context) {
		super(context);
	}

	public DefaultListViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void bind(LVWListModel dataModel,
			ListView listViewContent,
			String holderClassName,
			ListItemViewListener holderListener,
			LVWDataRequestObserver requestObserver,
			boolean supportPullDown,
			boolean supportPullUp) {
		
		ListViewRefreshHeader header = null;
		ListViewRefreshIndicator refreshIndicator = null;
		
		LayoutInflater inflater = (LayoutInflater) getContext()
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(supportPullDown) {
			header = (ListViewRefreshHeader) inflater.inflate(R.layout.listviewwrapper_refreshheader, null);
			// The indicator is inflated against this wrapper with attachToRoot false, so it takes
			// its layout params from this view but is not added here; the header and footer are
			// inflated with no parent at all.
			refreshIndicator = (ListViewRefreshIndicator) inflater.inflate(R.layout.listviewwrapper_refreshindicator, this, false);
		}
		
		ListViewRefreshFooter footer = null;
		if(supportPullUp) {
			footer = (ListViewRefreshFooter) inflater.inflate(R.layout.listviewwrapper_refreshfooter, null);
		}
		
		super.bind(listViewContent, dataModel, holderClassName, null, holderListener, header, footer, refreshIndicator);
		// The request observer is set after super.bind has wired the list, model and refresh
		// views.
		setLVWDataObserver(requestObserver);
	}

}
