/*
 * Fills one row of a trip-note list: getResId names the row layout, init finds its views, hooks
 * clicks and creates the image loader, and reloadData writes a TripNoteListModelItem into those
 * views. init must run before reloadData or onClick, because both use the fields it sets. Clicks
 * reach the listener with the row's current model item.
 */
package com.calterio.mfwapp.activity.mine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;

public class HomeTripNoteListViewHolder extends ListItemViewHolder implements View.OnClickListener{
	
	private ImageView trip_pic;
	private TextView trip_title;
	private TextView trip_comment;
	private TextView trip_read;
	private TextView trip_date;
	private TextView trip_day;
	private TextView trip_time;
	private FinalBitmap fb;
	
	@Override
	public int getResId() {
		return R.layout.home_trip_item_layout;
	}
	@Override
	public void init(View view) {
		trip_pic = (ImageView)view.findViewById(R.id.trip_cover);
		trip_title = (TextView)view.findViewById(R.id.trip_title);
		trip_comment = (TextView)view.findViewById(R.id.trip_comment);
		trip_read = (TextView)view.findViewById(R.id.trip_read);
		trip_day = (TextView)view.findViewById(R.id.home_day);
		trip_date = (TextView)view.findViewById(R.id.home_date);
		trip_time= (TextView)view.findViewById(R.id.home_time);
		
		trip_comment.setOnClickListener(this);
		trip_pic.setOnClickListener(this);
		trip_title.setOnClickListener(this);
		trip_day.setOnClickListener(this);
		// Besides the whole row, only the comment, cover, title and day views get this handler;
		// the read count, date and time views get none.
		view.setOnClickListener(this);
		
		fb = FinalBitmap.create(context);
				
	}

	@Override
	protected void reloadData(ModelItem modelItem) {
		// The cast fails with a ClassCastException if the row is given any other ModelItem type.
		HomeTripListModel.TripNoteListModelItem item = (HomeTripListModel.TripNoteListModelItem)modelItem;
		fb.display(trip_pic, item.image);
		trip_title.setText(item.title);
		// Appending "" makes each count text, so setText receives a string rather than a number.
		trip_comment.setText(item.reply_num+"");
		trip_read.setText(item.pv_num+"");
		trip_date.setText(item.create_date);
		trip_time.setText(item.create_time);
		trip_day.setText(item.create_day);
	}
	@Override
	public void onClick(View v) {
		
		// With no listener set, clicks do nothing; otherwise every view id ends in onClickListItem
		// with the same item.
		if(listener!=null){
			HomeTripNoteListListener trilLisetner = (HomeTripNoteListListener)listener;
			switch (v.getId()) {
			case R.id.trip_cover:
				trilLisetner.onClickListItem(modelItem);
				break;
			default:
				trilLisetner.onClickListItem(modelItem);
				break;
			}
		}
		
	}
	
	/**
	 * Type the listener is cast to in onClick.
	 */
	public interface HomeTripNoteListListener extends ListItemViewListener {  

		public void onClickItem(ModelItem modelItem);
		
	}
	
	
}
