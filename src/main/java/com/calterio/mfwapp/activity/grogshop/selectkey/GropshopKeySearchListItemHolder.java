/*
 * Shows one search result row with only the item name, and passes row taps to the listener given
 * when the list was bound.
 */
package com.calterio.mfwapp.activity.grogshop.selectkey;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;

public class GropshopKeySearchListItemHolder extends ListItemViewHolder
		implements View.OnClickListener {

	private TextView mAddress;
	private ImageView mImage;

	@Override
	public int getResId() {
		return R.layout.select_mdd_list_item;
	}

	@Override
	public void init(View holderView) {
		mAddress = (TextView) holderView.findViewById(R.id.mdd_item_name);
		mImage = (ImageView) holderView.findViewById(R.id.noti_item_arrow);
		holderView.setOnClickListener(this);
	}

	@Override
	protected void reloadData(ModelItem viewModelItem) {
		GropshopListItem item = (GropshopListItem) viewModelItem;
		// Every row is drawn the same way whatever its type; search rows are parsed as type 1.
		mAddress.setText(item.mName);
	}

	@Override
	public void onClick(View v) {
		// listener and modelItem are inherited; with no listener a tap does nothing.
		if (listener != null) {
			listener.onClickListItem(modelItem);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
