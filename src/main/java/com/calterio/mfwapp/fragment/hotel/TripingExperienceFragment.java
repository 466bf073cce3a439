/*
 * Renders one experience card for the nearby-places screen from an ExperienceModel given at
 * construction, and forwards taps to the hosting activity. onAttach casts the activity to
 * OnCollectClickListener, onCreateView inflates the layout, getViews binds the widgets and click
 * handlers, and setData then fills them, so setData needs getViews to have run first. The card has
 * two layouts: a lodging layout for type "TYPE_ZS", with trip count, quoted comment, author and
 * price, and a play layout with a star rating. Clicks report only the stored index mNum, and the
 * host looks up the item from it.
 */
package com.calterio.mfwapp.fragment.hotel;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calterio.mfwapp.common.MfwCommon;
import com.calterio.mfwapp.listener.OnCollectClickListener;
import com.calterio.mfwapp.model.ExperienceModel;

/**
 * 周边页面体验fragment（景点&驴推）
 *
 */
public class TripingExperienceFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = "TripingExperienceFragment";
	private ExperienceModel mExperience;
	/**
	 * Position of this card, passed unchanged to both listener callbacks.
	 */
	private int mNum;
	
	private RelativeLayout mParentRel;
	private ImageView mIcon;
	private TextView mTitle;
	private TextView mContent;
	private RatingBar mRating;
	private TextView mComment;
	private TextView mTripCount;
	private ImageView mUserIcon;
	private TextView mUserName;
	private ImageView mHotImg;
	private TextView mPrice;
	private TextView mPriceUnit;
	private RelativeLayout mUserIconRel;
	private LinearLayout mTripLinear;
	private ImageView mCollect;
	
	private OnCollectClickListener mListener;
	
	/**
	 * Stores the model and index that onCreateView and onClick read later. When the framework
	 * recreates the fragment through the empty constructor, mExperience stays null, so setData
	 * leaves the views as inflated and onClick drops taps.
	 */
	public TripingExperienceFragment(ExperienceModel experience,int num) {
		Log.d(TAG, "--TripingExperienceFragment newInstance");
		mExperience = experience;
		mNum = num;
	}
	
	public TripingExperienceFragment() {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// The host activity must implement OnCollectClickListener. A failed cast is rethrown
			// with the activity's description in the message.
			mListener = (OnCollectClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnCollectClickListener");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "--TripingExperienceFragment onCreateView");
		View mView = inflater.inflate(R.layout.fragment_triping_experience, null);
		
		getViews(mView);
		
		// Must follow getViews, because setData writes into the view fields that getViews assigns.
		setData(mExperience);
		
		return mView;
	}
	
	public void getViews(View v) {
		Log.d(TAG, "--TripingExperienceFragment getViews");
		mParentRel = (RelativeLayout) v.findViewById(R.id.experience_parent_rel);
		// Both the whole card and the collect icon route to this fragment's onClick, which tells
		// them apart by view id.
		mParentRel.setOnClickListener(this);
		mIcon = (ImageView) v.findViewById(R.id.experience_img);
		mTitle = (TextView) v.findViewById(R.id.experience_name);
		mContent = (TextView) v.findViewById(R.id.experience_content);
		mRating = (RatingBar) v.findViewById(R.id.experience_rating);
		mComment = (TextView) v.findViewById(R.id.experience_comment);
		mTripCount = (TextView) v.findViewById(R.id.experience_trip_count);
		mUserIcon = (ImageView) v.findViewById(R.id.experience_icon);
		mUserName = (TextView) v.findViewById(R.id.experience_uname);
		mHotImg = (ImageView) v.findViewById(R.id.experience_hot);
		mPrice = (TextView) v.findViewById(R.id.experience_hotel_price);
		mPriceUnit = (TextView) v.findViewById(R.id.experience_hotel_unit);
		mUserIconRel = (RelativeLayout) v.findViewById(R.id.experience_icon_rel);
		mTripLinear = (LinearLayout) v.findViewById(R.id.experience_trip_linear);
		mCollect = (ImageView) v.findViewById(R.id.collect_icon);
		mCollect.setOnClickListener(this);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "--TripingExperienceFragment onDestroyView");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "--TripingExperienceFragment onDestroy");
	}
	
	public void setData(ExperienceModel experienceModel) {
		Log.d(TAG, "--experienceModel.type="+(experienceModel != null ? experienceModel.getType() : null));
		if(experienceModel != null) {
			mTitle.setText(experienceModel.getName());
			if(experienceModel.getPicUrl() != null && !experienceModel.getPicUrl().equals("")) {
				ImageLoader.getInstance().displayImage(experienceModel.getPicUrl(), mIcon);
			}
			// Html.fromHtml turns the font tag into styled text, so a count of 12 shows as an
			// orange "12" followed by the label.
			String tempComment = "<font color=#f29406>"+ experienceModel.getCommentCount() + "</font>"
					+ "蜂评";
			mComment.setText(Html.fromHtml(tempComment));
			// The collect icon is visible only when loadUserInfo reports a logged-in user.
			boolean isLogin = MfwCommon.LOGIN_USER_INFO.loadUserInfo();
			if(isLogin) {
				mCollect.setVisibility(View.VISIBLE);
			}else {
				mCollect.setVisibility(View.GONE);
			}
			// Any positive collect value shows the filled icon; zero or negative shows the empty
			// one.
			if(experienceModel.getCollect() > 0) {
				mCollect.setImageResource(R.drawable.collect_done);
			}else {
				mCollect.setImageResource(R.drawable.collect_deny);
			}
			// getType must be non-null here, since equals is called on it directly.
			if(experienceModel.getType().equals("TYPE_ZS")) {
				// 如果是住宿体验
				mRating.setVisibility(View.GONE);
				mTripLinear.setVisibility(View.VISIBLE);
				String str = "<font color=#f29406>"+experienceModel.getTripCount()+"</font>游记提及";
				mTripCount.setText(Html.fromHtml(str));
				// The quote marks, avatar and author name appear only for a non-empty comment.
				// Otherwise the text is cleared and the author views are hidden.
				if(experienceModel.getCommentContent() != null && experienceModel.getCommentContent().length() != 0) {
					mContent.setText("“"+experienceModel.getCommentContent()+"”");
					mUserIconRel.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(experienceModel.getUserIcon(), mUserIcon);
					mUserName.setVisibility(View.VISIBLE);
					mUserName.setText(experienceModel.getUserName());
				}else {
					mContent.setText("");
					mUserIconRel.setVisibility(View.GONE);
					mUserName.setVisibility(View.GONE);
				}
				// The lodging badge appears only when isHot is exactly 1.
				if(experienceModel.getIsHot() == 1) {
					mHotImg.setVisibility(View.VISIBLE);
					mHotImg.setImageResource(R.drawable.ic_hotel_best);
				}else {
					mHotImg.setVisibility(View.GONE);
				}
				mPrice.setVisibility(View.VISIBLE);
				// The price string is shown exactly as the model provides it, next to the unit
				// view.
				mPrice.setText(experienceModel.getPrice());
				mPriceUnit.setVisibility(View.VISIBLE);
			}else {
				// 如果是玩乐体验
				mRating.setVisibility(View.VISIBLE);
				mRating.setRating(experienceModel.getStarCount());
				mTripLinear.setVisibility(View.GONE);
				mUserIconRel.setVisibility(View.GONE);
				mUserName.setVisibility(View.GONE);
				// Play cards show the model's general content instead of a quoted user comment,
				// and they hide the price views.
				mContent.setText(experienceModel.getContent());
				if(experienceModel.getIsHot() == 1) {
					mHotImg.setImageResource(R.drawable.ic_triping_bty);
				}else {
					mHotImg.setVisibility(View.GONE);
				}
				mPrice.setVisibility(View.GONE);
				mPriceUnit.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view. Views other than the two registered in getViews
		// fall through to default.
		switch (v.getId()) {
		case R.id.experience_parent_rel:  // 点击景点item
			// Taps are ignored when no model was supplied or no listener is attached.
			if(mExperience != null && mListener != null){
				mListener.onPoiOrHotelClick(mNum);
			}
			break;
			
		case R.id.collect_icon: // 点击收藏图标
			if(mExperience != null && mListener != null){
				mListener.onCollectClick(mNum);
			}
			break;
		default:
			break;
		}
	}

}
