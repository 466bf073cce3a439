package com.calterio.mfwapp.adapter.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;

import java.util.List;

/**
 * The hotel picker's suggestions for the typed text: each name with what it is (city, area or
 * hotel). refreshData shows the given rows in place of the ones shown before.
 */
public class AutoHotelSearchAdapter extends MfwBaseAdapter<HotMddModel> {

	public AutoHotelSearchAdapter(Context context) {
		super(context);
	}

	@Override
	public void refreshData(List<HotMddModel> list) {
		// The base refreshData appends. New suggestions replace the old rows.
		cleanAndRefreshData(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_mddsearch_auto_list, parent, false);
		}
		HotMddModel model = mList.get(position);
		((TextView) convertView.findViewById(R.id.item_home_search_auto_name)).setText(model.name);
		// Calling equals on the constants lets a null type through. Any unknown or null type gets
		// an empty label.
		String type = HotMddModel.TYPE_CITY.equals(model.type) ? "城市"
				: HotMddModel.TYPE_AREA.equals(model.type) ? "区域"
				: HotMddModel.TYPE_HOTEL.equals(model.type) ? "酒店" : "";
		((TextView) convertView.findViewById(R.id.item_home_search_auto_pname)).setText(type);
		return convertView;
	}
}
