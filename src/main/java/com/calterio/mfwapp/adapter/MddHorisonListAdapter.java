/*
 * Shows each MddItemModel in mList as one name cell of the item_mdd_history layout. The cell views
 * that the list passes back are reused.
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
 * The destination picker's recently viewed destinations, one name per cell of a sideways row.
 */
public class MddHorisonListAdapter extends MfwBaseAdapter<MddItemModel> {

	public MddHorisonListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated only when there is none to recycle; otherwise only the text is
		// replaced.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_mdd_history, parent, false);
		}
		// A null model gives empty text, so a recycled cell never keeps the name of an earlier
		// row.
		MddItemModel model = mList.get(position);
		((TextView) convertView.findViewById(R.id.mdd_history_name)).setText(model == null ? "" : model.name);
		return convertView;
	}
}
