/*
 * Fills the rows of the user's favourite-hotel list from HotelFavItemModel entries, using the same
 * row layout as the hotel list. Each row shows the hotel image and name, the latest review and its
 * author, comment and note counts, the price and an optional extra image. Images load
 * asynchronously through the shared ImageLoader with the base adapter's options. deleteRefresh
 * removes one entry and redraws the list.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calterio.mfwapp.model.favourite.HotelFavItemModel;

public class HotelFavListAdapter extends MfwBaseAdapter {

	public HotelFavListAdapter(Context context) {
		super(context);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_hotellist, null);
			mViewHolder.mImage = (ImageView) convertView.findViewById(R.id.hotel_pic);
			mViewHolder.hotelName = (TextView) convertView.findViewById(R.id.hotel_name);
			mViewHolder.commentNum = (TextView) convertView.findViewById(R.id.hotel_comment_num);
			mViewHolder.hotelTripNoteNum = (TextView) convertView.findViewById(R.id.hotel_tripnote_num);
			mViewHolder.hotelHeader = (ImageView) convertView.findViewById(R.id.hotel_header);
			mViewHolder.nickName = (TextView) convertView.findViewById(R.id.hotel_nickName);
			mViewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.hotel_comment_layout);
			mViewHolder.hotelComment = (TextView) convertView.findViewById(R.id.hotel_comment);
			mViewHolder.hotelBestImage = (ImageView) convertView.findViewById(R.id.hotel_best_image);
			mViewHolder.hotelPrice = (TextView) convertView.findViewById(R.id.hotel_price);
			mViewHolder.hotelCol = (ImageView) convertView.findViewById(R.id.hotel_col);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		HotelFavItemModel mModel = (HotelFavItemModel) mList.get(position);

		// The favourite toggle from the shared layout is hidden in every row here.
		mViewHolder.hotelCol.setVisibility(View.GONE);
		
		ImageLoader.getInstance().displayImage(mModel.image, mViewHolder.mImage, mImgOptions);
		mViewHolder.hotelName.setText(mModel.name);

		ImageLoader.getInstance().displayImage(mModel.last_post_user_avatar, mViewHolder.hotelHeader, mImgOptions);
		mViewHolder.nickName.setText(mModel.last_post_user_name);
		mViewHolder.hotelComment.setText(mModel.last_post_content);
		// Numbers are concatenated with an empty string so setText receives text; an int argument
		// would be read as a string resource id.
		mViewHolder.commentNum.setText(mModel.comment_amount + "");
		mViewHolder.hotelTripNoteNum.setText(mModel.posts_num + "");

		mViewHolder.hotelPrice.setText(mModel.price + "");

		// With no comments, the author name, avatar and review are made INVISIBLE rather than
		// GONE, so the row keeps its height and layout.
		if (mModel.comment_amount < 1) {
			mViewHolder.nickName.setVisibility(View.INVISIBLE);
			mViewHolder.hotelHeader.setVisibility(View.INVISIBLE);
			mViewHolder.commentLayout.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.nickName.setVisibility(View.VISIBLE);
			mViewHolder.hotelHeader.setVisibility(View.VISIBLE);
			mViewHolder.commentLayout.setVisibility(View.VISIBLE);

		}

		// The extra image is GONE when its URL is null or empty, and it is requested from the
		// loader only when a URL is present.
		if (TextUtils.isEmpty(mModel.ext_image)) {
			mViewHolder.hotelBestImage.setVisibility(View.GONE);
		} else {
			mViewHolder.hotelBestImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mModel.ext_image, mViewHolder.hotelBestImage, mImgOptions);
		}
		

		return convertView;
	}
	
	
	class ViewHolder {
		LinearLayout commentLayout;
		TextView nickName;
		ImageView mImage;
		ImageView hotelHeader;
		ImageView hotelBestImage;
		TextView hotelName;
		TextView hotelComment;
		TextView hotelTripNoteNum;
		TextView commentNum;
		TextView hotelPrice;
		ImageView hotelCol;

	}
	
	/**
	 * Removes the entry at position and notifies the list; -1 means no entry and is ignored. The
	 * removal and the notification both run while holding the list's monitor.
	 */
	public void deleteRefresh(int position){
		
		if(position!=-1){
			synchronized (mList) {
				mList.remove(position);	
				notifyDataSetChanged();
			}
		}
	}

}
