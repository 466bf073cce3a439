package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.adapter.model.HotMddModel;

import java.util.List;

/**
 * The hot destinations of the destination search, one name per grid cell.
 * refreshData shows the given destinations in place of the ones shown before.
 */
public class HomeSearchHotAdapter extends MfwBaseAdapter<HotMddModel> {

	public HomeSearchHotAdapter(Context context) {
		super(context);
	}

	@Override
	public void refreshData(List<HotMddModel> list) {
		// The base refreshData appends. This adapter replaces the hot destinations shown before.
		cleanAndRefreshData(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// This is the same cell layout that MddListAdapter uses. A layout change shows in both
			// grids.
			convertView = mInflater.inflate(R.layout.item_mdd_grid_name, parent, false);
		}
		HotMddModel model = mList.get(position);
		((TextView) convertView.findViewById(R.id.mdd_grid_name)).setText(model.name);
		return convertView;
	}
}
