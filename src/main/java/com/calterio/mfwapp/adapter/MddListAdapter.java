/*
 * Shows each MddItemModel in mList as one name cell of the item_mdd_grid_name layout. Cells that
 * the grid passes back are reused.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.model.MddItemModel;

/**
 * A grid of destination names: the picker's hot destinations and the destinations of the chosen
 * region.
 */
public class MddListAdapter extends MfwBaseAdapter<MddItemModel> {

	public MddListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated only when there is none to recycle; otherwise the existing one is
		// rewritten.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_mdd_grid_name, parent, false);
		}
		// A null model gives empty text, so a reused cell never shows the name of an earlier row.
		MddItemModel model = mList.get(position);
		((TextView) convertView.findViewById(R.id.mdd_grid_name)).setText(model == null ? "" : model.name);
		return convertView;
	}
}
