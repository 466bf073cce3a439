/*
 * Lists the discount options for an order, showing each name with a formatted value and a check
 * image on the selected row. The selected row is kept in a static field read by getView.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.orderdetail.OrderDetailModel;

import java.util.List;

public class DiscountListAdapter extends BaseAdapter{
	private Context mContext;
	private List<OrderDetailModel.DiscountModel> mList;
	/**
	 * Static, so one selected position is shared by every instance of this adapter; it starts at
	 * the first row.
	 */
	private static int selectPosition = 0 ;

	public DiscountListAdapter(Context context,List<OrderDetailModel.DiscountModel> list) {
		mContext = context;
		mList = list;
	}
	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return mList;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Gets the inflater from the stored context only when a new row is created.
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_order_discount, null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_discount_item_name);
			holder.value = (TextView) convertView.findViewById(R.id.tv_discount_item_value);
			holder.image = (ImageView) convertView.findViewById(R.id.tv_discount_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderDetailModel.DiscountModel model = mList.get(position);
		if(model != null){
			holder.name.setText(model.name);
			// Type 1 shows a currency amount, e.g. "20" gives ￥20. Types 2 and 3 parse value as a
			// fraction and multiply it by ten, so "0.5" gives 5.0折, and a non-numeric value
			// throws. Other types leave the value text unset.
			if(model.type == 1)
				holder.value.setText("￥"+model.value);
			else if(model.type == 2 ||model.type == 3)
				holder.value.setText(Double.parseDouble(model.value)*10+"折");
			if(getSelectPosition() == position){
				holder.image.setVisibility(View.VISIBLE);
			}else {
				holder.image.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	public int getSelectPosition(){
		return selectPosition;
	}
	/**
	 * Writes the shared static field, so the selection changes for all instances.
	 */
	public void setSelectPosition(int position){
		this.selectPosition = position;
	}
	class ViewHolder{
		public TextView name;
		public TextView value;
		public ImageView image;
	}

}
