/*
 * Binds one conversation row to views that a list may reuse. Messages with mIsSelf set appear on
 * the right with the right avatar and bubble, and all others on the left, with emoji-aware text
 * from TextSpannableHelper. mStatus picks the progress indicator: 1 shows an animated spinner, 0
 * hides it, and -1 shows an error image. A click on the row is forwarded to the list listener with
 * the bound item.
 */
package com.calterio.mfwapp.activity.notification.message;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.notification.message.messageinput.TextSpannableHelper;
import com.calterio.mfwapp.view.imageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PrivateMsgListItemHolder extends ListItemViewHolder implements View.OnClickListener{

	private RoundedImageView mLeftImageView;
	private RoundedImageView mRightImageView;
	private TextView mLeftContent;
	private TextView mRightContent;
	private TextView mTime;
	private ImageView mImageProgress;
	
	private View mLeftView;
	private View mRightView;
	
	@Override
	public int getResId() {
		
		return R.layout.privatemsg_list_item;
	}

	@Override
	public void init(View rootView) {
		
		mLeftView = rootView.findViewById(R.id.msg_left_layout);
		mRightView = rootView.findViewById(R.id.msg_right_layout);
		mLeftImageView = (RoundedImageView) rootView.findViewById(R.id.left_head);
		mRightImageView = (RoundedImageView) rootView.findViewById(R.id.right_head);
		mLeftContent = (TextView)rootView.findViewById(R.id.left_content);
		mRightContent = (TextView)rootView.findViewById(R.id.right_content);
		mTime = (TextView)rootView.findViewById(R.id.msg_time);
		mImageProgress = (ImageView)rootView.findViewById(R.id.msg_progress);
		rootView.setOnClickListener(this);
	}

	@Override
	protected void reloadData(ModelItem modelItem) {

		PrivateMsgModelItem item = (PrivateMsgModelItem)modelItem;
		
		if(item.mIsSelf)
		{
			mLeftView.setVisibility(View.GONE);
			mRightView.setVisibility(View.VISIBLE);
			// Rows parsed without a "user" object have no avatar; a null URI is passed instead.
			ImageLoader.getInstance().displayImage(item.mUser != null ? item.mUser.mUAvatar : null, mRightImageView);
			mRightContent.setText(new TextSpannableHelper(context, item.mContent, 0).getSpannable());
		}else {
			mLeftView.setVisibility(View.VISIBLE);
			mRightView.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(item.mUser != null ? item.mUser.mUAvatar : null, mLeftImageView);
			mLeftContent.setText(new TextSpannableHelper(context, item.mContent, 0).getSpannable());
		}
		
		// Parsed rows with no "time" key get an empty string from optString, so the time label is
		// removed.
		if(!TextUtils.isEmpty(item.mTime))
		{
			mTime.setVisibility(View.VISIBLE);
			mTime.setText(item.mTime);
		}else {
			mTime.setVisibility(View.GONE);
		}
		
		// Statuses other than 1, 0 and -1 leave the progress view as the last bound row left it.
		if(item.mStatus == 1)
		{
			mImageProgress.setVisibility(View.VISIBLE);
			mImageProgress.setBackgroundResource(R.drawable.loading_progress_bar);
			Animation ani = AnimationUtils.loadAnimation(context, R.anim.progress_bar);
			mImageProgress.startAnimation(ani);
		}else if(item.mStatus == 0)
		{
			// INVISIBLE keeps the indicator's space in the layout. Resetting the background
			// removes an error image left over from a reused row.
			mImageProgress.clearAnimation();
			mImageProgress.setVisibility(View.INVISIBLE);
			mImageProgress.setBackgroundResource(R.drawable.loading_progress_bar);
		}else if(item.mStatus == -1)
		{
			mImageProgress.clearAnimation();
			mImageProgress.setVisibility(View.VISIBLE);
			mImageProgress.setBackgroundResource(R.drawable.upload_error);
		}
	}
	
	@Override
	public void onClick(View item) {
		// The listener may be unset, in which case clicks do nothing.
		if(listener != null)
		{
			listener.onClickListItem(modelItem);
		}
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

}
