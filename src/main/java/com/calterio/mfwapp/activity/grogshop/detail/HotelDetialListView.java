/*
 * Shows one name/content row of hotel details: the constructors inflate the row layout into this
 * LinearLayout and keep its two text views, which setDate fills from a HotelDetailListModelItem.
 */
package com.calterio.mfwapp.activity.grogshop.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;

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
		LayoutInflater inflater =LayoutInflater.from(context);
		// The layout is attached to this view, so the returned view is this layout and the lookups
		// below search its children.
		View view = inflater.inflate(R.layout.hotel_detail_list_item,this,true);
		nameText = (TextView)view.findViewById(R.id.detail_name);
		contentText = (TextView)view.findViewById(R.id.detail_content);
	}
	public void setDate(ModelItem item){
		// Any other ModelItem type fails this cast with a ClassCastException.
		HotelDetailListModelItem bean = (HotelDetailListModelItem)item;
		nameText.setText(bean.name);
		contentText.setText(bean.content);
	}
}
