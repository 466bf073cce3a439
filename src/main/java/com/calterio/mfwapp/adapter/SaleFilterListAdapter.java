/*
 * Shows the first-level filter entries as rows of name and count, and highlights the row at
 * selected_position. Rows come from MfwBaseAdapter's mList and are inflated with its mInflater.
 * cleanAndRefreshData restores the selection saved for the chosen filter type before delegating,
 * and reset clears it.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.model.sale.SaleFilterItemKVO;

import java.util.List;

/**
 * 筛选一级列表
 *
 */
public class SaleFilterListAdapter extends MfwBaseAdapter {

	private Context mContext;
	/**
	 * -1 means no row is highlighted; any index outside the list has the same effect.
	 */
	private int selected_position = -1;
	
	public SaleFilterListAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? (SaleFilterItemKVO)mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return mList != null ? position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_sale_filter_list, null);
			holder.mName = (TextView) convertView.findViewById(R.id.sale_filter_item_name);
			holder.mValue = (TextView) convertView.findViewById(R.id.sale_filter_item_value);
			holder.mSeprator = convertView.findViewById(R.id.sale_filter_item_seprator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SaleFilterItemKVO mainDeptFilter = (SaleFilterItemKVO) mList.get(position);
		if (mainDeptFilter != null) {
			holder.mName.setText(mainDeptFilter.name);
			// A count of 0 hides the number, and INVISIBLE keeps its space so names stay aligned.
			if(mainDeptFilter.value == 0)
				holder.mValue.setVisibility(View.INVISIBLE);
			else {
				holder.mValue.setVisibility(View.VISIBLE);
				holder.mValue.setText(""+mainDeptFilter.value);
			}
		}
		convertView.setBackgroundColor(mContext.getResources().getColor(R.color.selector_listview_bg));
		// Both colors are set explicitly because a recycled row may still carry the highlight.
		if(position == selected_position)
			holder.mName.setTextColor(mContext.getResources().getColor(R.color.sale_filter_right_num));
		else 
			holder.mName.setTextColor(mContext.getResources().getColor(R.color.sale_filter_btn_text));
		return convertView;
	}
	
	public void setSelectedItemColor(int selected_position) {
		this.selected_position = selected_position;
		notifyDataSetChanged();
	}

	/**
	 * filter_selected_position holds one saved index per filter type. For example, filterType 2
	 * with {0, -1, 4} highlights row 4. The array must be longer than filterType. The index is set
	 * before delegating so the rebound rows already use it.
	 */
	public void cleanAndRefreshData(List datas, int filterType,
			int[] filter_selected_position) {
		selected_position = filter_selected_position[filterType];
		super.cleanAndRefreshData(datas);
	}

	@Override
	public void reset() {
		// The selection is cleared before the base reset so no stale row stays highlighted.
		selected_position = -1;
		super.reset();
	}

	class ViewHolder {
		TextView mName;
		TextView mValue;
		View mSeprator;
	}

}
