/*
 * Binds a list row that shows up to two destinations side by side from one MddDetilModel, each
 * with a name and a picture loaded from a URL. The left slot is filled when name is non-empty. The
 * right slot is shown only when name2 is non-empty and is hidden otherwise, which covers the last
 * row of an odd-length list. Taps on either picture go to the listener with the row item and a
 * slot number.
 */
package com.calterio.mfwapp.activity.mdd;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fo.export.customviews.webimageview.WebImageView;
import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;

public class MddDetialListItemViewHolder extends ListItemViewHolder
		implements View.OnClickListener {

	private TextView mMddDetilNameLeft;
	private TextView mMddDetilNameRight;
	private WebImageView mMddDetilPicLeft;
	private WebImageView mMddDetilPicRight;

	@Override
	public int getResId() {
		return R.layout.mdd_detil_list_item_layout;
	}

	@Override
	public void init(View root) {
		mMddDetilNameLeft = (TextView) root
				.findViewById(R.id.mdd_detil_item_name_left);
		mMddDetilNameRight = (TextView) root
				.findViewById(R.id.mdd_detil_item_name_right);
		mMddDetilPicLeft = (WebImageView) root
				.findViewById(R.id.mdd_detil_item_image_left);
		mMddDetilPicLeft.setOnClickListener(this);
		mMddDetilPicRight = (WebImageView) root
				.findViewById(R.id.mdd_detil_item_image_right);
		mMddDetilPicRight.setOnClickListener(this);
	}

	@Override
	protected void reloadData(ModelItem model) {
		MddDetilModel mDetilModel = (MddDetilModel) model;
		if (!TextUtils.isEmpty(mDetilModel.name)
				|| !TextUtils.isEmpty(mDetilModel.name)) {
			mMddDetilNameLeft.setText(mDetilModel.name);
			mMddDetilPicLeft.loadImageUrl(mDetilModel.pic);
			mMddDetilPicLeft.setVisibility(View.VISIBLE);
		}
		// A row built from a lone trailing entry has a null name2, and TextUtils.isEmpty treats
		// null as empty, so the right name and picture get GONE.
		if (!TextUtils.isEmpty(mDetilModel.name2)
				|| !TextUtils.isEmpty(mDetilModel.name2)) {
			mMddDetilNameRight.setText(mDetilModel.name2);
			mMddDetilPicRight.loadImageUrl(mDetilModel.pic2);
			mMddDetilPicRight.setVisibility(View.VISIBLE);
			mMddDetilNameRight.setVisibility(View.VISIBLE);
		} else {
			mMddDetilNameRight.setVisibility(View.GONE);
			mMddDetilPicRight.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// listener must implement MddViewListItemViewHolder.MddDetilListItemListener or the cast
		// throws; the left picture reports slot 1 and the right picture reports slot 2.
		if (listener != null) {
			if (v == mMddDetilPicLeft) {
				((MddViewListItemViewHolder.MddDetilListItemListener) listener).onClickMddImage(
						modelItem, 1);
			} else if (v == mMddDetilPicRight) {
				((MddViewListItemViewHolder.MddDetilListItemListener) listener).onClickMddImage(
						modelItem, 2);
			}
		}
	}

	@Override
	public void onDestroy() {
	}

}
