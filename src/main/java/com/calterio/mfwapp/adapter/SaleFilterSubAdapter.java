/*
 * Shows the second-level filter entries with name and count, and colors the entry at
 * mSelectedPosition. It keeps its own list, which cleanAndRefreshData empties and refills in
 * place. setmSelectedPosition changes only the highlight, and both methods redraw through
 * notifyDataSetChanged.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.sale.SaleFilterItemKVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选的二级菜单
 *
 */
public class SaleFilterSubAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SaleFilterItemKVO> mSubList;

	/**
	 * -1 means no entry is highlighted.
	 */
	private int mSelectedPosition = -1;
	
	public SaleFilterSubAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mSubList = new ArrayList<SaleFilterItemKVO>();
	}

	@Override
	public int getCount() {
		return mSubList != null ? mSubList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mSubList != null ? (SaleFilterItemKVO)mSubList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return mSubList != null ? position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_sale_filter_sub, null);
			holder.mSubName = (TextView) convertView.findViewById(R.id.sale_filter_sub_item_name);
			holder.mSubValue = (TextView) convertView.findViewById(R.id.sale_filter_sub_item_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SaleFilterItemKVO mddSubFilter = mSubList.get(position);
		if (mddSubFilter != null) {
			holder.mSubName.setText(mddSubFilter.name);
			// Unlike the first-level list, the count is always shown here, including 0.
			holder.mSubValue.setText(""+mddSubFilter.value);
		}
		
		// Both branches set a color because rows are recycled and may carry an earlier highlight.
		if(mSelectedPosition == position) {
			holder.mSubName.setTextColor(convertView.getResources().getColor(R.color.sale_filter_right_num));
		}
		else {
			holder.mSubName.setTextColor(convertView.getResources().getColor(R.color.sale_filter_btn_text));
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView mSubName;
		TextView mSubValue;
	}

	public void setmSelectedPosition(int mSelected_position) {
		this.mSelectedPosition = mSelected_position;
		notifyDataSetChanged();
	}
	
	public void cleanAndRefreshData(List<SaleFilterItemKVO> list, int selected_position) {
		// A null list is ignored, leaving both the old entries and the old selection in place.
		if (list != null) {
			synchronized (mSubList) {
				mSelectedPosition = selected_position;
				// The list is cleared and refilled rather than replaced, so mSubList stays the
				// same object that serves as the lock.
				mSubList.clear();
				mSubList.addAll(list);
				notifyDataSetChanged();
			}
		}
	}
	
}
