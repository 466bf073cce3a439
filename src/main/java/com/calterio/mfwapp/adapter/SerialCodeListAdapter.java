/*
 * Lists the serial codes of an order item, one row per code. Each row shows a status text and
 * either an expiry time or a usage time, chosen by the code's flag. The adapter keeps the list it
 * was given, inflates rows through the context's LayoutInflater, and reuses them through a
 * ViewHolder tag.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.order.OrderInfoGoodModel;

import java.util.List;

public class SerialCodeListAdapter extends BaseAdapter {
	
	/**
	 * Values of SerialCode.flag. The switch in getView maps 1 to available, 2 to used, and 3 or
	 * any other value to expired.
	 */
	private final static int NO_USED = 1;
	private final static int IS_USED = 2;
	private final static int IS_REFUND = 3;
	
	private Context mContext;
	private List<OrderInfoGoodModel.SerialCode> mList;
	
	public SerialCodeListAdapter(Context context, List<OrderInfoGoodModel.SerialCode> list) {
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if ( convertView == null )
        {
			holder = new ViewHolder();
			convertView = ( (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE) ).inflate( R.layout.item_order_detail_serial, null );
			holder.flag = (TextView) convertView.findViewById( R.id.tv_serial_item_status );
			holder.code = (TextView) convertView.findViewById( R.id.tv_serial_item_code );
			holder.out_time = (TextView) convertView.findViewById( R.id.tv_end_time );
			holder.used_time = (TextView) convertView.findViewById( R.id.tv_used_time );
			// status is read from the same id as flag, so both fields hold one TextView.
			holder.status = (TextView) convertView.findViewById( R.id.tv_serial_item_status );
			convertView.setTag( holder );
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
		OrderInfoGoodModel.SerialCode serialModel = mList.get( position );
		holder.code.setText("序列码：" + serialModel.code);
		switch ( serialModel.flag )
		{
			// Only this case sets the status and code text colors, to black. It shows the expiry
			// time and hides the usage time.
			case NO_USED:
				holder.status.setText("可用");
				holder.status.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.code.setTextColor(mContext.getResources().getColor(R.color.black));
				holder.used_time.setVisibility(View.GONE);
				holder.out_time.setVisibility(View.VISIBLE);
				holder.out_time.setText("到期时间：" + serialModel.out_time );
				break;
			// A used code shows its usage time and hides its expiry time.
			case IS_USED:
				holder.status.setText("已使用");
				holder.out_time.setVisibility(View.GONE);
				holder.used_time.setVisibility(View.VISIBLE);
				holder.used_time.setText("使用时间：" + serialModel.used_time);
				break;
			// Flag 3 and the default case render alike: the expired label plus the expiry time.
			case IS_REFUND:
				holder.status.setText("已过期");
				holder.used_time.setVisibility(View.GONE);
				holder.out_time.setVisibility(View.VISIBLE);
				holder.out_time.setText("到期时间：" + serialModel.out_time );
				break;
			default:
				holder.status.setText("已过期");
				holder.used_time.setVisibility(View.GONE);
				holder.out_time.setVisibility(View.VISIBLE);
				holder.out_time.setText("到期时间：" + serialModel.out_time );
				break;
		}
		return convertView;
	}

	class ViewHolder{
		TextView code;
		TextView flag;
		TextView status;
		TextView out_time;
		TextView used_time;
	}

}
