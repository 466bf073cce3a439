/*
 * Shows one row of the suggestion list in one of two styles picked by the item type: a category
 * header with only its title, or a keyword row with its text and line image. Row taps are passed
 * to the listener given when the list was bound.
 */
package com.calterio.mfwapp.activity.grogshop.selectkey;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;

public class GropshopKeyListItemHolder extends ListItemViewHolder implements
		View.OnClickListener {

	private TextView mGrop;
	private TextView mAddress;
	private ImageView mImage;

	@Override
	public int getResId() {
		return R.layout.grogshop_key_item;
	}

	@Override
	public void init(View holderView) {
		mGrop = (TextView) holderView.findViewById(R.id.grogshop_grop);
		mAddress = (TextView) holderView.findViewById(R.id.grogshop_address);
		mImage = (ImageView) holderView.findViewById(R.id.grogshop_line);
		holderView.setOnClickListener(this);
	}

	@Override
	protected void reloadData(ModelItem viewModelItem) {
		GropshopListItem item = (GropshopListItem) viewModelItem;
		// Header rows hide the address and image; keyword rows hide the header text, so each row
		// shows one style.
		if (item.mType == 0) {
			mGrop.setVisibility(View.VISIBLE);
			mGrop.setText(item.mName);
			mAddress.setVisibility(View.GONE);
			mImage.setVisibility(View.GONE);
		} else if (item.mType == 1) {
			mImage.setVisibility(View.VISIBLE);
			mGrop.setVisibility(View.GONE);
			mAddress.setVisibility(View.VISIBLE);
			mAddress.setText(item.mName);

		}
	}

	@Override
	public void onClick(View v) {
		// listener and modelItem are inherited from ListItemViewHolder; with no listener a tap
		// does nothing.
		if (listener != null) {
			listener.onClickListItem(modelItem);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
