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
 * A row of destination names (search history, hot destinations of the trip plan), one per cell.
 * refreshData shows the given destinations in place of the ones shown before.
 */
public class TripPlanHotAdapter extends MfwBaseAdapter<HotMddModel> {

	public TripPlanHotAdapter(Context context) {
		super(context);
	}

	@Override
	public void refreshData(List<HotMddModel> list) {
		// The base refreshData appends. This adapter replaces the names shown before.
		cleanAndRefreshData(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// This is the same cell layout as MddHorisonListAdapter. A layout change shows in both
			// rows.
			convertView = mInflater.inflate(R.layout.item_mdd_history, parent, false);
		}
		HotMddModel model = mList.get(position);
		((TextView) convertView.findViewById(R.id.mdd_history_name)).setText(model.name);
		return convertView;
	}
}
