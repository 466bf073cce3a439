/*
 * Binds sale list items to reused rows: getView inflates a row once, keeps its child views in a
 * ViewHolder stored as the row's tag, then fills the image, tag, destination, title, price and one
 * mark label from the model at that position. mList and mInflater come from MfwBaseAdapter. Each
 * visibility that getView changes is set on both branches, so a reused row does not keep the
 * previous item's shown or hidden state.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.model.sale.SaleListItemModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SaleListAdapter extends MfwBaseAdapter {

	/**
	 * Values of model.mark. Each nonzero value selects one label view in getView, while 0 or any
	 * unknown value shows no label.
	 */
	private static final int NOMAL_PRODUCT = 0;
	private static final int TOP_RECOMMENDED = 1;
	private static final int BARGAIN = 2;
	private static final int PRIVILEGE = 3;
	private static final int APP_REDECTION = 4;
	private static final int DISCOUNT = 5;
	private Context mCtx;
	public SaleListAdapter(Context context) 
	{
		super(context);
		mCtx = context;


	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		
		if(convertView == null) 
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_sale_list, null);
			holder.mParent = (LinearLayout) convertView.findViewById(R.id.sale_list_item_parent_rel);
			holder.mTagText = (TextView) convertView.findViewById(R.id.sale_list_item_tag);
			holder.mTopImg = (ImageView) convertView.findViewById(R.id.sale_list_item_img);
			holder.mTitle = (TextView) convertView.findViewById(R.id.sale_list_item_title);
			holder.mDiscount = (TextView) convertView.findViewById(R.id.sale_list_item_discount);
			holder.mPriceSuffix = (TextView) convertView.findViewById(R.id.sale_list_item_price_suffix);
			holder.mPrice = (TextView) convertView.findViewById(R.id.sale_list_item_price);
			holder.mSaleForPhone = (TextView) convertView.findViewById(R.id.sale_for_phone);
			holder.mTopRecommened = (TextView) convertView.findViewById(R.id.top_recommended);
			holder.mBargin = (TextView) convertView.findViewById(R.id.bargain);
			holder.mPrivilege = (TextView) convertView.findViewById(R.id.privilege);
			holder.mMDDName = (TextView) convertView.findViewById(R.id.sale_list_item_mdd_name);
			holder.mTagBg = (LinearLayout) convertView.findViewById(R.id.sale_list_item_tag_bg);
			convertView.setTag(holder);
		}
		else 
		{
			// A reused row already carries its holder, so no view lookups are repeated.
			holder = (ViewHolder) convertView.getTag();
		}

		SaleListItemModel model = (SaleListItemModel) mList.get(position);
		if(model != null) 
		{
			ImageLoader.getInstance().displayImage(model.img, holder.mTopImg);
			// With an empty tag_name the tag is hidden.
			if(!TextUtils.isEmpty(model.tag_name)) {
				holder.mTagBg.setVisibility(View.VISIBLE);
				holder.mTagText.setText(model.tag_name);
				// tag_color is used without its leading '#', so "FF9B37" becomes "#FF9B37".
				// Color.parseColor throws IllegalArgumentException for text that is not a valid
				// hex color.
				if(!TextUtils.isEmpty(model.tag_color)) {
					holder.mTagBg.setBackgroundColor(Color.parseColor("#" + model.tag_color));
					holder.mTagText.setTextColor(Color.parseColor("#" + model.tag_color));
				}
				else {
					holder.mTagText.setBackgroundColor(Color.parseColor("#FF9B37"));
				}

			}
			else {
				holder.mTagBg.setVisibility(View.GONE);
			}
			String destination = model.destination;
			// With an empty destination the name is cleared.
			if(!TextUtils.isEmpty(destination)){
				holder.mMDDName.setText(model.destination);
			}
			else {
				holder.mMDDName.setText("");
			}
			holder.mTitle.setText(model.top_name);
			// doubleTrans drops a zero fraction, so 199.0 shows as "199" and 199.5 shows as
			// "199.5".
			holder.mPrice.setText(doubleTrans(model.price));
			if(!TextUtils.isEmpty(model.price_suffix)) {
				holder.mPriceSuffix.setVisibility(View.VISIBLE);
				holder.mPriceSuffix.setText(model.price_suffix);
			}
			else {
				holder.mPriceSuffix.setVisibility(View.GONE);
			}

			// All five labels are hidden first, so at most one label, picked by the switch, is
			// visible, even on a reused row.
			setLabelGone(holder);
			String mark_text = model.mark_text;
			switch(model.mark) {
			case TOP_RECOMMENDED:
				holder.mTopRecommened.setVisibility(View.VISIBLE);
				// With an empty mark_text the label keeps the text it already had, either from the
				// layout or from an earlier item.
				if(!TextUtils.isEmpty(mark_text)) {
					holder.mTopRecommened.setText(mark_text);
				}
				break;
			case BARGAIN:
				holder.mBargin.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(mark_text)) {
					holder.mBargin.setText(mark_text);
				}
				break;
			case PRIVILEGE:
				holder.mPrivilege.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(mark_text)) {
					holder.mPrivilege.setText(mark_text);
				}
				break;
			case APP_REDECTION:
				holder.mSaleForPhone.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(mark_text)) {
					holder.mSaleForPhone.setText(mark_text);
				}
				break;
			case DISCOUNT:
				holder.mDiscount.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(mark_text)) {
					holder.mDiscount.setText(mark_text);
				}
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	/**
	 * Hides the five mark labels. getView calls it before its switch shows one of them.
	 */
	private void setLabelGone(ViewHolder holder) 
	{
		holder.mTopRecommened.setVisibility(View.GONE);
		holder.mBargin.setVisibility(View.GONE);
		holder.mPrivilege.setVisibility(View.GONE);
		holder.mSaleForPhone.setVisibility(View.GONE);
		holder.mDiscount.setVisibility(View.GONE);
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder{
		LinearLayout mParent;
		ImageView mTopImg;
		TextView mTagText; //标签，比如“折后”，“最新上架”等
		TextView mTitle; //标题
		TextView mDiscount; //优惠
		TextView mPriceSuffix; //价格描述，比如￥_9_9起
		TextView mPrice; //价格
		TextView mTopRecommened; //置顶推荐
		TextView mBargin; //击爆
		TextView mSaleForPhone;//手机专享
		TextView mPrivilege; //特惠
		TextView mMDDName;//目的地
		LinearLayout mTagBg;// 背景
	}

	/** 将double转化成为类似 1.0 转化为 1 *** */
	public String doubleTrans(double d) {

		// Math.round returns the nearest long, and a zero difference means d is whole. For
		// example, 3.0 gives 3 - 3.0 = 0 and returns "3", while 3.25 gives a nonzero difference
		// and returns "3.25". Values beyond the long range round to Long.MAX_VALUE, so 1e19 fails
		// the test and returns "1.0E19". NaN also fails and returns "NaN".
		if (Math.round(d) - d == 0) {
			return String.valueOf((long) d);
		}
		return String.valueOf(d);
	}
}
