/*
 * Adapts a SaleCalendarModel to a ListView, where itemList holds one list of SaleCalendarItem per
 * row. The itemType of a row's first item chooses between a month header (TYPE_0) and a
 * CalendarItemView week row (TYPE_1), and the week row also receives the model's floorPrice. Taps
 * on a day go to the OnCalendarItemClickListener as the row position plus the column read from the
 * tapped view's tag. cleanAndRefreshData swaps in a new model and redraws.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.calendar.OnCalendarItemClickListener;
import com.calterio.mfwapp.model.calendar.SaleCalendarItem;
import com.calterio.mfwapp.model.calendar.SaleCalendarModel;
import com.calterio.mfwapp.view.calendar.CalendarItemView;

import java.util.ArrayList;
import java.util.List;

public class SaleCalendarAdapter extends BaseAdapter {

	public static String TAG = "HistoryPartyAdapter";
	
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	
	private Context mContext;
	private SaleCalendarModel mModel;
	private LayoutInflater mInflater;
	
	private OnCalendarItemClickListener calendarItemClickListener;
	public SaleCalendarAdapter(Context context) {
		mContext = context;
		// Starts with an empty row list so getCount returns 0 and getView is never reached before
		// data arrives.
		mModel = new SaleCalendarModel();
		List<List<SaleCalendarItem>> list = new ArrayList<List<SaleCalendarItem>>();
		mModel.itemList = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return (mModel == null || mModel.itemList == null)?0: mModel.itemList.size();
	}

	@Override
	public Object getItem(int position) {
		 return (mModel == null || mModel.itemList == null)?null:mModel.itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder0 holder0 = null;
		CalendarItemView itemView = null;
		// The type is read first because ListView only hands back a recycled convertView of the
		// same type, so each tag cast matches the branch taken.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_0:
				holder0 = new ViewHolder0();
				convertView = mInflater.inflate(R.layout.item_salecalendar_type_month, null);
				holder0.mMonthText = (TextView) convertView.findViewById(R.id.sale_calendar_yearmonth);
				convertView.setTag(holder0);
				break;
			case TYPE_1:
				itemView = new CalendarItemView(mContext);
				convertView = itemView;
				// A week row needs no separate holder; the CalendarItemView is its own tag.
				convertView.setTag(itemView);
				break;
			}
		} else {
			switch (type) {
			case TYPE_0:
				holder0 = (ViewHolder0) convertView.getTag();
				break;
			case TYPE_1:
				itemView = (CalendarItemView) convertView.getTag();
				break;
			}
		}
		final List<SaleCalendarItem> item = (List<SaleCalendarItem>) mModel.itemList.get(position);
		if (item != null) {
    		switch (type) {
    		case TYPE_0:
    			// A header row shows the mon value of its first item.
    			holder0.mMonthText.setText(item.get(0).mon);
    			break;
    		case TYPE_1:
    			itemView.setOnDayClick(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				// The cast requires the tapped day view's tag to be an Integer column
        				// index.
        				Integer column = (Integer) v.getTag();
                		if(calendarItemClickListener != null) {
                			calendarItemClickListener.onCalendarItemClick(position, column); 
                		}
        			}
    			});
    			itemView.setData(mModel.floorPrice,item);
    			break;
    		}
		}
		return convertView;
	}
	

	@Override
	public int getViewTypeCount() {
		// There are two view types, so every itemType must be 0 or 1, since ListView requires
		// types below this count.
		return TYPE_1+1;
	}

	@Override
	public int getItemViewType(int position) {
		// Each row list must hold at least one item, because get(0) supplies the type.
		return mModel.itemList.get(position).get(0).itemType;
	}
	
	class ViewHolder0 {
		public TextView mMonthText;
	}
	
	/**
	 * 清空之前的数据，使用新数据
	 * @param model
	 */
	public void cleanAndRefreshData(SaleCalendarModel model){
		// A null model or row list is ignored, and the previous rows stay on screen.
		if(model == null || model.itemList == null){
			return;
		}
		synchronized (mModel) {
			mModel = model;
			notifyDataSetChanged();
		}
	}

	public OnCalendarItemClickListener getCalendarItemClickListener() {
		return calendarItemClickListener;
	}

	public void setCalendarItemClickListener(
			OnCalendarItemClickListener calendarItemClickListener) {
		this.calendarItemClickListener = calendarItemClickListener;
	}

}
