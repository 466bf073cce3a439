package com.calterio.mfwapp.activity.mdd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;

/**
 * The recommended destination groups of the destination catalogue: each group's name, summary
 * and the names of its destinations. refreshData shows the given groups in place of the old ones.
 */
public class RecomendAdapter extends MfwBaseAdapter<RecomendModel> {

	public RecomendAdapter(Context context) {
		super(context);
	}

	@Override
	public void refreshData(List<RecomendModel> list) {
		// The given list replaces the current one rather than being appended.
		cleanAndRefreshData(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and the three texts are set on every call so no old group
		// shows through.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_mdd_recommend, parent, false);
		}
		RecomendModel group = mList.get(position);
		StringBuilder children = new StringBuilder();
		// Child names are joined with two spaces, for example "A  B  C"; a null child list gives
		// an empty line.
		if (group.mChildList != null) {
			for (RecomendChildModel child : group.mChildList) {
				if (children.length() > 0) {
					children.append("  ");
				}
				children.append(child.name);
			}
		}
		((TextView) convertView.findViewById(R.id.mdd_recommend_name)).setText(group.name);
		((TextView) convertView.findViewById(R.id.mdd_recommend_summary)).setText(group.introduce);
		((TextView) convertView.findViewById(R.id.mdd_recommend_children)).setText(children.toString());
		return convertView;
	}
}
