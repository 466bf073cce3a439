/*
 * Fills a list of destination areas, showing each MddItemModel's name and highlighting the row
 * whose isSelected flag is set.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.model.MddItemModel;

public class MddAreaListAdapter extends MfwBaseAdapter<MddItemModel> {

	public MddAreaListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_search_mddarea, null);
			mViewHolder.mddName = (TextView) convertView.findViewById(R.id.home_mdd_list_item_name);
			mViewHolder.mRel = (RelativeLayout) convertView.findViewById(R.id.home_mdd_list_item_layout);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		MddItemModel mModel = (MddItemModel) mList.get(position);

		// For a null entry the name is not set and the row gets the normal background.
		if (mModel != null) {
			mViewHolder.mddName.setText(mModel.name);
		}

		// The background is set in both branches, so a recycled row that was selected loses its
		// highlight when it is bound to an unselected item.
		if (mModel != null && mModel.isSelected) {
			mViewHolder.mRel.setBackgroundColor(mContext.getResources().getColor(R.color.area_selected_bg));
		} else {
			mViewHolder.mRel.setBackgroundColor(mContext.getResources().getColor(R.color.area_normal_bg));
		}

		return convertView;
	}

	class ViewHolder {
		TextView mddName;
		RelativeLayout mRel;
	}

}
