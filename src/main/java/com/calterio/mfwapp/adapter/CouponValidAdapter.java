/*
 * Binds coupon items to selectable rows, each tinted with the coupon's own colour. The caller
 * picks one position through setSelectPosition, and each bind shows the selector marker only on
 * that row. The minimum-spend condition is shown as a label only when it is non-zero.
 */
package com.calterio.mfwapp.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.model.coupon.CouponModelItem;

public class CouponValidAdapter extends MfwBaseAdapter {

	public CouponValidAdapter(Context context) {
		super(context);
	}

	/**
	 * -1 means nothing is selected, so every row's marker is hidden.
	 */
	private int selectPosition = -1;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler;
		if (convertView == null) {
			hodler = new ViewHolder();
			// Inflating with the parent and false gives the row the parent's layout params without
			// attaching it.
			convertView = mInflater.inflate(R.layout.item_valid_coupon, parent, false);
			hodler.mAmountText = (TextView) convertView.findViewById(R.id.price);
			hodler.priceLabel = (TextView) convertView.findViewById(R.id.price_label);
			hodler.useCondicationPrice = (TextView) convertView.findViewById(R.id.used_condition_price);
			hodler.useCOndicationType = (TextView) convertView.findViewById(R.id.used_condition_type);
			hodler.mTitleText = (TextView) convertView.findViewById(R.id.name);
			hodler.mValidTime = (TextView) convertView.findViewById(R.id.valide_time);
			hodler.backColor = (View) convertView.findViewById(R.id.back_color);
			hodler.selector = (View) convertView.findViewById(R.id.selector);
			
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		CouponModelItem model = (CouponModelItem) mList.get(position);
		if (model != null) {
			// color is stored without the leading #, e.g. "FF6600" becomes #FF6600; an empty or
			// invalid value makes Color.parseColor throw.
			int color = Color.parseColor("#" + model.color);
			hodler.backColor.setBackgroundColor(color);
			hodler.mAmountText.setText(model.amount);
			hodler.mAmountText.setTextColor(color);
			hodler.priceLabel.setTextColor(color);
			// An empty or "0" minimum leaves the line blank; e.g. "200" shows 满200使用.
			if (TextUtils.isEmpty(model.used_condition_price) || model.used_condition_price.equals("0")) {
				hodler.useCondicationPrice.setText("");
			} else {
				hodler.useCondicationPrice.setText("满" + model.used_condition_price + "使用");
			}
			hodler.useCondicationPrice.setTextColor(color);
			hodler.useCOndicationType.setText(model.used_condition_sales_type);
			hodler.mTitleText.setText(model.coupon_title);
			hodler.mValidTime.setText(model.valide_period);
			
			// Visibility is set on every bind, so a recycled row never keeps an old marker;
			// INVISIBLE keeps the marker's space in the layout.
			if (selectPosition != -1) {
				if (position == selectPosition) {
					hodler.selector.setVisibility(View.VISIBLE);
				} else {
					hodler.selector.setVisibility(View.INVISIBLE);
				}
			} else {
				hodler.selector.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}
	

	public int getSelectPosition() {
		return selectPosition;
	}

	/**
	 * Any int is accepted; a position outside the list marks no row.
	 */
	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	class ViewHolder{
		public TextView mAmountText, mTitleText, mValidTime, useCondicationPrice, priceLabel; 
		public TextView useCOndicationType;
		public View selector;
		public View backColor;
	}
}
