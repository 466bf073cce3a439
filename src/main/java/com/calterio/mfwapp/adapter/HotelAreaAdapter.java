/*
 * Fills the rows of a ranked hotel-area list. Each row shows the area name, a colored hotel count,
 * an optional popularity percentage and a rank badge. getView recycles row views through a
 * ViewHolder stored as the view's tag, and getBmpResouceByPosition picks the badge drawable from
 * the row position.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.model.HotelAreaItemModel;

public class HotelAreaAdapter extends MfwBaseAdapter {

	public HotelAreaAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// Child views are looked up only when a row is first inflated; recycled rows reuse the
		// holder saved in the tag.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_hotelarea, null);
			mViewHolder.mIndexText = (TextView) convertView.findViewById(R.id.item_hotelarea_index);
			mViewHolder.mName = (TextView) convertView.findViewById(R.id.item_hotelarea_name);
			mViewHolder.mCount = (TextView) convertView.findViewById(R.id.item_hotelarea_count);
			mViewHolder.mPercentLinear = (LinearLayout) convertView.findViewById(R.id.item_hotelarea_hotpercent_linear);
			mViewHolder.mPercent = (TextView) convertView.findViewById(R.id.item_hotelarea_hotpercent);
			mViewHolder.mIndexRel = (RelativeLayout) convertView.findViewById(R.id.item_hotel_area_rel);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		HotelAreaItemModel mModel = (HotelAreaItemModel) mList.get(position);
		if (mModel != null) {
			mViewHolder.mName.setText(mModel.getArea_name());
			String numText = "<font color=#f29406>" + mModel.getHotel_num() + "</font>家酒店";
			mViewHolder.mCount.setText(Html.fromHtml(numText));
			// A null or empty percentage hides the whole percentage block; otherwise the value is
			// shown with a percent sign, so "35" becomes "35%".
			if (mModel.getHot_percent() == null || mModel.getHot_percent().equals("")) {
				mViewHolder.mPercentLinear.setVisibility(View.GONE);
			} else {
				mViewHolder.mPercentLinear.setVisibility(View.VISIBLE);
				mViewHolder.mPercent.setText(mModel.getHot_percent() + "%");
			}

			if (getBmpResouceByPosition(position) != -1) {
				// The first three positions show a dedicated badge image with no text. From the
				// fourth row on, a common badge carries the one-based rank, so position 4 shows
				// "5".
				if (position > 2) {
					mViewHolder.mIndexRel.setBackgroundResource(R.drawable.ic_hotelarea_common);
					mViewHolder.mIndexText.setText("" + (position + 1));
				} else {
					mViewHolder.mIndexText.setText("");
					mViewHolder.mIndexRel.setBackgroundResource(getBmpResouceByPosition(position));
				}
			}
		}
		return convertView;
	}

	/**
	 * Maps positions 0, 1 and 2 to the first, second and third badge drawables, and every other
	 * position to the common badge.
	 */
	public int getBmpResouceByPosition(int mPosition) {
		int mResource;
		if (mPosition == 0) {
			mResource = R.drawable.ic_hotelarea_first;
		} else if (mPosition == 1) {
			mResource = R.drawable.ic_hotelarea_second;
		} else if (mPosition == 2) {
			mResource = R.drawable.ic_hotelarea_third;
		} else {
			mResource = R.drawable.ic_hotelarea_common;
		}
		return mResource;
	}

	class ViewHolder {
		TextView mName;
		TextView mCount;
		TextView mIndexText;
		TextView mPercent;
		RelativeLayout mIndexRel;
		LinearLayout mPercentLinear;
	}

}
