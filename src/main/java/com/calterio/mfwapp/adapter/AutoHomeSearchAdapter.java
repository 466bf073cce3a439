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
 * The destinations suggested for the typed text: each name with the place it lies in.
 * refreshData shows the given destinations in place of the ones shown before.
 */
public class AutoHomeSearchAdapter extends MfwBaseAdapter<HotMddModel> {

	public AutoHomeSearchAdapter(Context context) {
		super(context);
	}

	@Override
	public void refreshData(List<HotMddModel> list) {
		// The base refreshData appends. Here a new suggestion list drops the old rows instead.
		cleanAndRefreshData(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no holder, so both TextViews are looked up on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_mddsearch_auto_list, parent, false);
		}
		HotMddModel model = mList.get(position);
		((TextView) convertView.findViewById(R.id.item_home_search_auto_name)).setText(model.name);
		((TextView) convertView.findViewById(R.id.item_home_search_auto_pname)).setText(model.p_name == null ? "" : model.p_name);
		return convertView;
	}
}
