/*
 * Fills the rows of the travel-note list with MddDetailItemModel entries: title, a hot marker,
 * cover image, reply and view counts, and author avatar. TravelNoteActivity feeds it parsed pages
 * through refreshData, and getView binds each entry into a recycled row.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calterio.mfwapp.model.MddDetailItemModel;

public class TripNoteAdapter extends MfwBaseAdapter {

	public TripNoteAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_mdddetail, null);
			mViewHolder.mParent = (RelativeLayout) convertView.findViewById(R.id.mdd_item_parent_rel);
			mViewHolder.mName = (TextView) convertView.findViewById(R.id.mdd_item_name);
			mViewHolder.mHot = (ImageView) convertView.findViewById(R.id.mdd_item_hot_icon);
			mViewHolder.mImage = (ImageView) convertView.findViewById(R.id.mdd_item_img);
			mViewHolder.mComment = (TextView) convertView.findViewById(R.id.mdd_item_comment);
			mViewHolder.mView = (TextView) convertView.findViewById(R.id.mdd_item_view);
			mViewHolder.mAvandar = (ImageView) convertView.findViewById(R.id.mdd_item_avandar);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		MddDetailItemModel mModel = (MddDetailItemModel) mList.get(position);

		if (mModel != null) {
			mViewHolder.mName.setText(mModel.title);
			// The hot marker shows when either is_essential or is_treasure equals 1. Both branches
			// set the same icon, so they differ only in which flag is tested first.
			if (mModel.is_essential == 1) {
				mViewHolder.mHot.setVisibility(View.VISIBLE);
			} else if (mModel.is_treasure == 1) {
				mViewHolder.mHot.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.mHot.setVisibility(View.GONE);
			}
			// The cover and the avatar load asynchronously through the shared ImageLoader using
			// the base adapter's options.
			ImageLoader.getInstance().displayImage(mModel.image, mViewHolder.mImage, mImgOptions);
			// Counts are turned into text by concatenation, since passing an int to setText would
			// be taken as a resource id.
			mViewHolder.mComment.setText(mModel.reply_num + "");
			mViewHolder.mView.setText(mModel.pv + "");
			ImageLoader.getInstance().displayImage(mModel.author_avatar, mViewHolder.mAvandar, mImgOptions);
		}

		return convertView;
	}

	class ViewHolder {
		TextView mName, mComment, mView;
		ImageView mImage, mHot, mAvandar;
		RelativeLayout mParent;
	}

}
