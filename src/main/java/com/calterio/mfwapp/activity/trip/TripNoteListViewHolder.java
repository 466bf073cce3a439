/*
 * Binds one TripNoteListModelItem to a list row and passes taps to a TripNoteListItemViewListener.
 * init looks up the row's views, registers the holder as click listener on the cover image, the
 * avatar and the whole row, and creates the image loader. reloadData then fills title, badge,
 * counts and both images. onClick sends each tap to a listener method chosen by the tapped view's
 * id.
 */
package com.calterio.mfwapp.activity.trip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.listitemview.ListItemViewListener;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;

public class TripNoteListViewHolder extends ListItemViewHolder implements View.OnClickListener{
	private TextView mName;
	private ImageView mHot;
	private ImageView mImage;
	private TextView mComment;
	private TextView mView;
	private ImageView mAvandar;
	private FinalBitmap fb;
	public int getResId() {
		return R.layout.item_mdddetail;
	}

	public void init(View contentView) {
		mName = (TextView) contentView.findViewById(R.id.mdd_item_name);
		mHot = (ImageView) contentView.findViewById(R.id.mdd_item_hot_icon);
		mImage = (ImageView) contentView.findViewById(R.id.mdd_item_img);
		mComment= (TextView) contentView.findViewById(R.id.mdd_item_comment);
		mView = (TextView) contentView.findViewById(R.id.mdd_item_view);
		mAvandar = (ImageView) contentView.findViewById(R.id.mdd_item_avandar);
		mImage.setOnClickListener(this);
		mAvandar.setOnClickListener(this);
		contentView.setOnClickListener(this);
		// reloadData uses fb, so init must run before any data is bound.
		fb = FinalBitmap.create(context);
	}

	@Override
	protected void reloadData(ModelItem modelItem) {
		// Any other ModelItem type here throws ClassCastException.
		TripNoteListModel.TripNoteListModelItem mddItem = (TripNoteListModel.TripNoteListModelItem) modelItem;
		mName.setText(mddItem.title);
		// Essential is checked first, so an item with both flags shows the essential badge; with
		// neither, the badge is hidden so a recycled row doesn't keep an old one.
		if (mddItem.is_essential == 1) {
			mHot.setVisibility(View.VISIBLE);
			mHot.setImageResource(R.drawable.mdd_detail_jh);
		}else if (mddItem.is_treasure == 1) {
			mHot.setVisibility(View.VISIBLE);
			mHot.setImageResource(R.drawable.mdd_detail_bz);
		} else {
			mHot.setVisibility(View.GONE);
		}
		fb.display(mImage, mddItem.image);
		
		// The counts are turned into strings, since setText with a bare int would be read as a
		// string resource id.
		mComment.setText(""+mddItem.reply_num);
		mView.setText(""+mddItem.pv_num);
		// parseJson always creates userInfo, but user_avatar is an empty string when "user_info"
		// was missing.
		fb.display(mAvandar, mddItem.userInfo.user_avatar);
	}

	@Override
	public void onDestroy() {

	}
	
	
	@Override
	public void onClick(View v) {
		if(listener != null){
			// The listener set on this holder must implement TripNoteListItemViewListener, or this
			// cast throws.
			TripNoteListItemViewListener listener1 = (TripNoteListItemViewListener)listener;
			switch (v.getId()) {
			case R.id.mdd_item_img:
				
				listener1.onClickImage(modelItem);
				break;
			case R.id.mdd_item_avandar:
				
				// A tap on the avatar is reported as onClickName.
				listener1.onClickName(modelItem);
				break;
			default:
				// Any other id, which here is the row itself, reports a plain item tap.
				listener1.onClickListItem(modelItem);
				break;
			}
		}
	}
	
	
	
	public interface TripNoteListItemViewListener extends ListItemViewListener{
		public void onClickListItem(ModelItem modelItem);
		public void onClickName(ModelItem modelItem);
		public void onClickImage(ModelItem modelItem);
	}
}
