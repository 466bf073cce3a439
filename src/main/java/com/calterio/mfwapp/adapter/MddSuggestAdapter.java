/*
 * Fills a destination suggestion list: each row shows an MddItemModel's name and its pName in two
 * text views. Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.model.MddItemModel;

public class MddSuggestAdapter extends MfwBaseAdapter<MddItemModel> {

	public MddSuggestAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_mddsearch_auto_list, null);
			mViewHolder.mddName = (TextView) convertView.findViewById(R.id.item_home_search_auto_name);
			mViewHolder.mddPname = (TextView) convertView.findViewById(R.id.item_home_search_auto_pname);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		MddItemModel mModel = (MddItemModel) mList.get(position);

		// For a null entry neither text is set, so the row keeps whatever the recycled view last
		// showed.
		if (mModel != null) {
			mViewHolder.mddName.setText(mModel.name);
			mViewHolder.mddPname.setText(mModel.pName);
		}

		return convertView;
	}

	class ViewHolder {
		TextView mddName;
		TextView mddPname;
	}

}
