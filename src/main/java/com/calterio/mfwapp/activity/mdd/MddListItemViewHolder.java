/*
 * Renders one root-destination row and reports taps on it. reloadData paints the row from the
 * item's mClickFlag, and onClick passes the bound modelItem to the inherited listener, which in
 * MddListActivity moves the flag and asks for a redraw.
 */
package com.calterio.mfwapp.activity.mdd;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;

public class MddListItemViewHolder extends ListItemViewHolder implements
		View.OnClickListener {
	private TextView mMddName;
	private ImageView mImageView;
	private View mView;

	@Override
	public int getResId() {
		return R.layout.mdd_list_item_layout;
	}

	@Override
	public void init(View view) {
		mMddName = (TextView) view.findViewById(R.id.mdd_list_item_name);
		mImageView=(ImageView) view.findViewById(R.id.mdd_list_point);
		mView = view.findViewById(R.id.mdd_list_item_layout);
		mView.setOnClickListener(this);
	}
	@Override
	protected void reloadData(ModelItem mItem) {
		MddModel detailModel = (MddModel) mItem;
		mMddName.setText(detailModel.name);
		// The flagged row is orange and disabled, so tapping the selected destination again fires
		// no click and reloads nothing. Each branch sets all four properties, so no paint from an
		// earlier item on the same view survives.
		if (detailModel.mClickFlag) {
			mView.setBackgroundColor(mView.getResources().getColor(
					R.color.orange_bg));
			mView.setEnabled(false);
			mImageView.setBackgroundResource(R.drawable.right_arrow_white);
			mMddName.setTextColor(mMddName.getResources().getColor(R.color.white));
		} else {
			mView.setBackgroundColor(mView.getResources().getColor(
					R.color.white));
			mView.setEnabled(true);
			mImageView.setBackgroundResource(R.drawable.right_arrow_gray);
			mMddName.setTextColor(mMddName.getResources().getColor(R.color.msg_text));
		}
	}

	@Override
	public void onDestroy() {
		mImageView=null;
		mMddName=null;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClickListItem(modelItem);
		}
	}
}
