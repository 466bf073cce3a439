/*
 * Fills the rows of a hotel search list from HotelListItemModel entries and lets the user toggle
 * each hotel's favourite state. getView binds the images, name, latest review, counts, price and
 * optional extra image. It also wires the favourite icon to the SetOnColListenr registered through
 * setOnColLister. The adapter only reports taps with the row position and never changes the
 * model's favourite flag itself.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.calterio.mfwapp.model.hotel.HotelListItemModel;

public class HotelListAdapter extends MfwBaseAdapter {

	public HotelListAdapter(Context context) {
		super(context);
		// Replaces the base options so that loading and empty URLs show the hotel placeholder.
		// Images are cached in memory and on disk, scaled exactly to the view and decoded as
		// RGB_565, which uses two bytes per pixel.
		mImgOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.hotel_pic)
				.showImageForEmptyUri(R.drawable.hotel_pic).cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * Receives favourite taps: colOK gets the row position when the hotel is not yet a favourite,
	 * and cancleColOk gets it when the hotel already is one.
	 */
	public interface SetOnColListenr {

		public void colOK(int po);

		public void cancleColOk(int ps);
	}

	private SetOnColListenr listenr;

	public void setOnColLister(SetOnColListenr Listener) {
		this.listenr = Listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hotellist, null);
			viewholder.hotelPic = (ImageView) convertView.findViewById(R.id.hotel_pic);
			viewholder.hotelName = (TextView) convertView.findViewById(R.id.hotel_name);
			viewholder.header = (ImageView) convertView.findViewById(R.id.hotel_header);
			viewholder.nickName = (TextView) convertView.findViewById(R.id.hotel_nickName);
			viewholder.comment = (TextView) convertView.findViewById(R.id.hotel_comment);
			viewholder.commentNum = (TextView) convertView.findViewById(R.id.hotel_comment_num);
			viewholder.tripNoteNum = (TextView) convertView.findViewById(R.id.hotel_tripnote_num);
			viewholder.hotelBest = (ImageView) convertView.findViewById(R.id.hotel_best_image);
			viewholder.priceText = (TextView) convertView.findViewById(R.id.hotel_price);
			viewholder.colImg = (ImageView) convertView.findViewById(R.id.hotel_col);
			viewholder.commentLayout = (LinearLayout) convertView.findViewById(R.id.hotel_comment_layout);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// A missing list or a null entry returns the row without binding any data.
		if (mList == null || mList.get(position) == null) {
			return convertView;
		}
		final HotelListItemModel model = (HotelListItemModel) mList.get(position);
		ImageLoader.getInstance().displayImage(model.getImage(), viewholder.hotelPic, mImgOptions);
		viewholder.hotelName.setText(model.getName());
		// getComment() is dereferenced for each review field, so every model needs a non-null
		// comment object.
		ImageLoader.getInstance().displayImage(model.getComment().getLast_post_user_avatar(), viewholder.header,
				mImgOptions);
		viewholder.nickName.setText(model.getComment().getLast_post_user_name());
		viewholder.comment.setText(model.getComment().getLast_post_content());
		viewholder.commentNum.setText(model.getComment().getAmount() + "");

		// Below one comment the review block, name and avatar turn INVISIBLE, which keeps the row
		// height unchanged.
		if (model.getComment().getAmount() < 1) {
			viewholder.commentLayout.setVisibility(View.INVISIBLE);
			viewholder.nickName.setVisibility(View.INVISIBLE);
			viewholder.header.setVisibility(View.INVISIBLE);
		} else {
			viewholder.commentLayout.setVisibility(View.VISIBLE);
			viewholder.nickName.setVisibility(View.VISIBLE);
			viewholder.header.setVisibility(View.VISIBLE);
		}

		viewholder.tripNoteNum.setText(model.getPosts_num() + "");
		viewholder.priceText.setText(model.getPrice() + "");

		if (TextUtils.isEmpty(model.getExt_image())) {
			viewholder.hotelBest.setVisibility(View.GONE);
		} else {
			viewholder.hotelBest.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(model.getExt_image(), viewholder.hotelBest, mImgOptions);
		}

		// The icon reflects isCol at bind time; it changes only when the model changes and the row
		// is bound again.
		if (model.isCol()) {
			viewholder.colImg.setImageResource(R.drawable.collect_done);
		} else {
			viewholder.colImg.setImageResource(R.drawable.collect_deny);
		}
		// A final copy of the position is captured so the click handler reports the row it was
		// bound for.
		final int colPosition = position;
		
		viewholder.colImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// isCol is read when the tap happens, not when the row was bound. setOnColLister
				// must have been called before the first tap.
				if (model.isCol()) {

					listenr.cancleColOk(colPosition);

				} else {
					listenr.colOK(colPosition);
				}

			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView hotelPic;
		TextView hotelName;
		ImageView header;
		TextView nickName;
		TextView comment;
		TextView commentNum;
		TextView tripNoteNum;
		TextView priceText;
		ImageView hotelBest, colImg;
		LinearLayout commentLayout;
	}

}
