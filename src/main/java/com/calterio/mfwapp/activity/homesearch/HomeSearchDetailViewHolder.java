/*
 * Renders one right-list row as two destination names side by side. Taps are reported to the bound
 * listener as MddDetilListItemListener with MDD_LEFT or MDD_RIGHT, and
 * HomeSearchActivity.onClickMddImage maps these back to mddId/name or mddId2/name2.
 */
package com.calterio.mfwapp.activity.homesearch;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.mdd.MddDetilModel;
import com.calterio.mfwapp.activity.mdd.MddViewListItemViewHolder;

public class HomeSearchDetailViewHolder extends ListItemViewHolder implements View.OnClickListener {
	private TextView mMddDetilNameLeft;
	private TextView mMddDetilNameRight;
	public static final int MDD_LEFT = 1;
	public static final int MDD_MODDLE = 2;
	public static final int MDD_RIGHT = 3;

	@Override
	public int getResId() {
		return R.layout.item_home_search_detail;
	}

	@Override
	public void init(View paraView) {
		mMddDetilNameLeft = (TextView) paraView.findViewById(R.id.home_search_item_name_left);
		mMddDetilNameRight = (TextView) paraView.findViewById(R.id.home_search_item_name_right);
		mMddDetilNameLeft.setOnClickListener(this);
		mMddDetilNameRight.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {

	}

	@Override
	protected void reloadData(ModelItem paraModelItem) {
		MddDetilModel mddDetilModel = (MddDetilModel) paraModelItem;
		if (!TextUtils.isEmpty(mddDetilModel.name) || !TextUtils.isEmpty(mddDetilModel.name)) {
			mMddDetilNameLeft.setText(mddDetilModel.name);
		}

		if (!TextUtils.isEmpty(mddDetilModel.name2) || !TextUtils.isEmpty(mddDetilModel.name2)) {
			mMddDetilNameRight.setVisibility(View.VISIBLE);
			mMddDetilNameRight.setText(mddDetilModel.name2);
		}else {
			mMddDetilNameRight.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View paramView) {
		if (listener != null) {
			if (paramView == mMddDetilNameLeft) {
				((MddViewListItemViewHolder.MddDetilListItemListener) listener).onClickMddImage(modelItem, HomeSearchDetailViewHolder.MDD_LEFT);
			} else if (paramView == mMddDetilNameRight) {
				((MddViewListItemViewHolder.MddDetilListItemListener) listener).onClickMddImage(modelItem, HomeSearchDetailViewHolder.MDD_RIGHT);
			}

		}
	}
}
