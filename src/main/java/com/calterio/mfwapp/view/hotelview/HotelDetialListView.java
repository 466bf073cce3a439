/*
 * Inflates a row of two text views into this layout and fills them with the name and content of a
 * hotel detail item.
 */
package com.calterio.mfwapp.view.hotelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.model.hotel.HotelDetailListModelItem;

public class HotelDetialListView extends LinearLayout{

	private TextView nameText;
	private TextView contentText;
	public HotelDetialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HotelDetialListView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.view_hotel_detail_list_item,this, true);
		nameText = (TextView)view.findViewById(R.id.detail_name);
		contentText = (TextView)view.findViewById(R.id.detail_content);
	}
	
	/**
	 * The argument must be a HotelDetailListModelItem, or the cast throws ClassCastException. Both
	 * constructors run initView first, so the text views are already bound here.
	 */
	public void setDate(ModelItem modelItem){
		HotelDetailListModelItem item = (HotelDetailListModelItem)modelItem;
		nameText.setText(item.name);
		contentText.setText(item.content);
	}
}
