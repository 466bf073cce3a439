/*
 * Binds coupon items to list rows. Each new row's child views are cached in a ViewHolder stored as
 * its tag, so recycled rows skip the lookups. An unused coupon (status 0) gets a background colour
 * chosen by its amount, and any other status gets gray. Statuses 1 and 2 also show a stamp image.
 * A condition line is built from up to four optional fields and hidden when all are empty.
 */
package com.calterio.mfwapp.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.model.coupon.CouponModelItem;

public class CouponAdapter extends MfwBaseAdapter{

	public CouponAdapter(Context context) {
		super(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_coupon, null);
			
			holder.mAmountText = (TextView) convertView.findViewById(R.id.coupon_amount);
			holder.mTitleText = (TextView) convertView.findViewById(R.id.coupon_title);
			holder.mCodeText = (TextView) convertView.findViewById(R.id.coupon_num);
			holder.mConditionText = (TextView) convertView.findViewById(R.id.coupon_condition);
			holder.mOutdateText = (TextView) convertView.findViewById(R.id.coupon_validate_time);
			holder.mDashline = (ImageView) convertView.findViewById(R.id.coupon_dashline);
			holder.mLeftImg = (ImageView) convertView.findViewById(R.id.coupon_left_img);
			holder.mRightImg = (ImageView) convertView.findViewById(R.id.coupon_right_img);
			holder.mStatusImg = (ImageView) convertView.findViewById(R.id.coupon_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		CouponModelItem model = (CouponModelItem) mList.get(position);
		if(model != null) {
			// amount must be a numeric string, because parseFloat throws on null or non-numbers;
			// the same string is shown unchanged in the amount text.
			float amount = Float.parseFloat(model.amount);
			int leftBgRes = 0;
			int rightBgRes = 0;
			// Thresholds are checked from highest to lowest and the first match wins: 300 or more
			// is purple, 200 orange, 100 red, 50 blue, and anything lower cyan. E.g. "250" fails
			// 300 and passes 200, giving orange. Any non-zero status uses gray whatever the
			// amount.
			if (model.status == 0) {
				if(amount>=300){
					leftBgRes = R.drawable.bg_coupon_purple_left;
					rightBgRes = R.drawable.bg_coupon_purple_right;
				} else if (amount >= 200) {
					leftBgRes = R.drawable.bg_coupon_orange_left;
					rightBgRes = R.drawable.bg_coupon_orange_right;
				} else if (amount >= 100) {
					leftBgRes = R.drawable.bg_coupon_red_left;
					rightBgRes = R.drawable.bg_coupon_red_right;
				} else if (amount >= 50) {
					leftBgRes = R.drawable.bg_coupon_blue_left;
					rightBgRes = R.drawable.bg_coupon_blue_right;
				} else {
					leftBgRes = R.drawable.bg_coupon_cyan_left;
					rightBgRes = R.drawable.bg_coupon_cyan_right;
				}
			} else {
				leftBgRes = R.drawable.bg_coupon_gray_left;
				rightBgRes = R.drawable.bg_coupon_gray_right;
			}
			holder.mLeftImg.setBackgroundResource(leftBgRes);
			holder.mRightImg.setBackgroundResource(rightBgRes);
			holder.mDashline.setBackgroundResource(R.drawable.dotted_line_gray);
			// Puts the dotted line on a software layer; the runtime check guards a call that
			// exists only from API 11, which @TargetApi does not do by itself.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				holder.mDashline.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			} 
			holder.mAmountText.setText(model.amount);
			holder.mTitleText.setText(model.coupon_title);
			holder.mCodeText.setText("优惠码:" + model.coupon_code);
			// When valide_period is non-null it must have at least 10 characters, and only the
			// first 10 are shown; null shows just the label.
			holder.mOutdateText.setText("有效期至:"+(model.valide_period!=null?model.valide_period.substring(0, 10):""));
			// Status 0 hides the stamp; 1 and 2 show the used and the expired stamp images.
			if(model.status == 0){
				holder.mStatusImg.setVisibility(View.GONE);
				
			} else if(model.status == 1) {
				holder.mStatusImg.setVisibility(View.VISIBLE);
				holder.mStatusImg.setImageResource(R.drawable.bg_coupon_used);
			}else if(model.status == 2){
				holder.mStatusImg.setVisibility(View.VISIBLE);
				holder.mStatusImg.setImageResource(R.drawable.bg_coupon_outdate);
			}
			
			// Each non-empty condition field is appended with two spaces after it, so scope "A"
			// and price "100" give "A  100  ", trailing spaces kept.
			StringBuffer buffer = new StringBuffer();
			if (model.used_scope != null && !"".equals(model.used_scope)) {
				buffer.append(model.used_scope);
				buffer.append("  ");
			}
			if (model.used_condition_price != null && !"".equals(model.used_condition_price)) {
				buffer.append(model.used_condition_price);
				buffer.append("  ");
			}
			if (model.used_condition_sales_type != null && !"".equals(model.used_condition_sales_type)) {
				buffer.append(model.used_condition_sales_type);
				buffer.append("  ");
			}
			if (model.used_condition_sales_id != null && !"".equals(model.used_condition_sales_id)) {
				buffer.append(model.used_condition_sales_id);
				buffer.append("  ");
			}
			
			// The condition line is hidden entirely when no field added text.
			if (buffer.length() > 0) {
				holder.mConditionText.setVisibility(View.VISIBLE);
				holder.mConditionText.setText(buffer.toString());
			} else {
				holder.mConditionText.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Holds the row's child views so getView looks them up once per inflated row.
	 */
	class ViewHolder{
		public TextView mAmountText, mTitleText, mCodeText, mOutdateText, mConditionText;
		public ImageView mDashline;
		public ImageView mLeftImg, mRightImg, mStatusImg;
	}

}
