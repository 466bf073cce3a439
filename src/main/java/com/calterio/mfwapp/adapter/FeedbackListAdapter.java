/*
 * Shows feedback messages as chat rows that always use the right-hand, sent-message side of the
 * shared private-message layout. Each row view is inflated once and its child views are cached in
 * a ViewHolder stored as the view's tag, so recycled views skip the lookups. On each bind the left
 * side is hidden and the right side shown, the logged-in user's avatar and the message text are
 * set, and the time line appears only when the item has one. The item's mStatus picks the progress
 * indicator: 1 shows a running animation, 0 hides it, and -1 shows an error image.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.notification.message.PrivateMsgModelItem;
import com.calterio.mfwapp.activity.notification.message.messageinput.TextSpannableHelper;
import com.calterio.mfwapp.base.MfwBaseAdapter;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.view.imageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FeedbackListAdapter extends MfwBaseAdapter<PrivateMsgModelItem>{
	
	public FeedbackListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means a new row must be inflated; otherwise the view is recycled and
		// its holder is read back from the tag set below.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.privatemsg_list_item, null);
			holder = new ViewHolder();
			holder.mLeftView = convertView.findViewById(R.id.msg_left_layout);
			holder.mRightView =  convertView.findViewById(R.id.msg_right_layout);
            holder.mLeftImageView = (RoundedImageView)convertView.findViewById(R.id.left_head);
            holder.mRightImageView = (RoundedImageView)convertView.findViewById(R.id.right_head);
            holder.mLeftContent = (TextView)convertView.findViewById(R.id.left_content);
            holder.mRightContent = (TextView)convertView.findViewById(R.id.right_content);
            holder.mTime = (TextView)convertView.findViewById(R.id.msg_time);
            holder.mImageProgress = (ImageView)convertView.findViewById(R.id.msg_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PrivateMsgModelItem feedbackModelItem = mList.get(position);
        // Both sides are set on every bind, so a recycled view always ends up on the right-hand
        // side whatever it showed before.
        holder.mLeftView.setVisibility(View.GONE);
        holder.mLeftImageView.setVisibility(View.GONE);
        holder.mLeftContent.setVisibility(View.GONE);
        holder.mRightView.setVisibility(View.VISIBLE);
        holder.mRightImageView.setVisibility(View.VISIBLE);
        holder.mRightContent.setVisibility(View.VISIBLE);
        // No image is set here when no user is logged in.
        if (MfwCommon.LOGIN_USER_INFO.isLogin()) {
            ImageLoader.getInstance().displayImage(MfwCommon.LOGIN_USER_INFO.mUlogo, holder.mRightImageView);
        }
        // The text goes through TextSpannableHelper, with 0 as its third argument, and the
        // spannable it returns is what the row displays.
        holder.mRightContent.setText(new TextSpannableHelper(mContext, feedbackModelItem.mContent,0).getSpannable());
        // TextUtils.isEmpty is true for both null and "", so in either case the time line is
        // removed with GONE and takes no space.
        if (!TextUtils.isEmpty(feedbackModelItem.mTime)) {
        	holder.mTime.setVisibility(View.VISIBLE);
            holder.mTime.setText(feedbackModelItem.mTime);
        } else {
        	holder.mTime.setVisibility(View.GONE);
        }
        // Only the values 1, 0 and -1 are handled; any other status leaves the indicator as the
        // recycled view last had it.
        if (feedbackModelItem.mStatus == 1) {
        	holder.mImageProgress.setVisibility(View.VISIBLE);
        	holder.mImageProgress.setBackgroundResource(R.drawable.loading_progress_bar);
			Animation an = AnimationUtils.loadAnimation(mContext, R.anim.progress_bar);
			holder.mImageProgress.startAnimation(an);
		} else if (feedbackModelItem.mStatus == 0) {
			// A recycled view may still run the animation started for a status-1 row, so it is
			// stopped before the indicator is hidden.
			holder.mImageProgress.clearAnimation();
			// INVISIBLE rather than GONE keeps the indicator's space, so the row layout does not
			// shift when the status changes.
			holder.mImageProgress.setVisibility(View.INVISIBLE);
			holder.mImageProgress.setBackgroundResource(R.drawable.loading_progress_bar);
		} else if (feedbackModelItem.mStatus == -1) {
			// The animation is cleared so the error image stays still.
			holder.mImageProgress.clearAnimation();
			holder.mImageProgress.setVisibility(View.VISIBLE);
			holder.mImageProgress.setBackgroundResource(R.drawable.upload_error);
		}
		return convertView;
	}

	/**
	 * Caches child views of one inflated row; left-side fields are only ever hidden by this
	 * adapter.
	 */
	class ViewHolder {
		View mLeftView, mRightView;
		RoundedImageView mLeftImageView, mRightImageView;
		TextView mLeftContent, mRightContent,mTime;
		ImageView mImageProgress;
	}

}
