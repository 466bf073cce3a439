/*
 * Binds one row of the home search list: it fills a name label and an icon from an MddModel and
 * forwards taps on the row container to the list listener along with the bound item. A row whose
 * mClickFlag is set gets a highlight background and is disabled, so it stops reporting clicks.
 */
package com.calterio.mfwapp.activity.homesearch;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.mdd.MddModel;

public class HomeSearchListItemViewHolder extends ListItemViewHolder implements View.OnClickListener{

	private View mView;
	private ImageView mImageView;
	private TextView mMddName;
	
	@Override
	public int getResId() {
		return R.layout.homesearch_mdd_list_item_layout;
	}

	@Override
	public void init(View root) {
		mMddName = (TextView) root.findViewById(R.id.home_mdd_list_item_name);
		mImageView = (ImageView) root.findViewById(R.id.home_mdd_list_point);
		mView = root.findViewById(R.id.home_mdd_list_item_layout);
		mView .setOnClickListener(this);
	}

	@Override
	protected void reloadData(ModelItem model) {
		MddModel mMddModel = (MddModel)model;
		mMddName.setText(mMddModel.name);
		// Both branches set the same icon and text color; only the background and the enabled
		// state depend on the flag.
		if (mMddModel.mClickFlag) {
			mView.setBackgroundColor(mView.getResources().getColor(R.color.home_search_list));
			mView.setEnabled(false);
			mImageView.setBackgroundResource(R.drawable.search_extend);
			mMddName.setTextColor(mMddName.getResources().getColor(R.color.homesearch_msg_text));
		} else {
			mView.setBackgroundColor(mView.getResources().getColor(R.color.white));
			mView.setEnabled(true);
			mImageView.setBackgroundResource(R.drawable.search_extend);
			mMddName.setTextColor(mMddName.getResources().getColor(R.color.homesearch_msg_text));
		}
}

	@Override
	public void onDestroy() {
		mImageView = null;
		mMddName =null;
	}

	@Override
	public void onClick(View v) {
		// listener and modelItem come from the base holder; with no listener set, taps are
		// ignored.
		if (listener != null) {
			listener.onClickListItem(modelItem);
		}
		
	}

}
