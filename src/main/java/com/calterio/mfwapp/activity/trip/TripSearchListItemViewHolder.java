/*
 * Shows a search result's title in a list row and reports taps to a
 * TripSearchListItemViewListener. init registers the holder only on the title view, so a title tap
 * reaches onClickSearchName.
 */
package com.calterio.mfwapp.activity.trip;

import android.view.View;
import android.widget.TextView;

import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;

public class TripSearchListItemViewHolder extends ListItemViewHolder implements View.OnClickListener{
	private TextView titleView;

	public int getResId() {
		return R.layout.tripsearchlist_item;
	}

	public void init(View contentView) {
		titleView = (TextView) contentView.findViewById(R.id.trip_search_title);
		titleView.setOnClickListener(this);
	}
	@Override
	protected void reloadData( ModelItem baseModelItem) {
		// Any other ModelItem type here throws ClassCastException.
		TripSearchListModel.TripSearchListModelItem searchlist = (TripSearchListModel.TripSearchListModelItem)baseModelItem;
       titleView.setText(searchlist.title);
	
	}

	@Override
	public void onDestroy() {

	}
	@Override
	public void onClick(View v) {
		if(listener != null){
			// The listener set on this holder must implement TripSearchListItemViewListener, or
			// this cast throws.
			TripSearchListItemViewListener listener1 = (TripSearchListItemViewListener)listener;
			switch (v.getId()) {
			case R.id.trip_search_title:
				listener1.onClickSearchName(modelItem);
				break;
			default:
				listener1.onClickListItem(modelItem);
				break;
			}
		}
	}
	
	public interface TripSearchListItemViewListener extends ListItemViewListener{
		public void onClickListItem(ModelItem modelItem);
		public void onClickSearchName(ModelItem modelItem);
	}
}
