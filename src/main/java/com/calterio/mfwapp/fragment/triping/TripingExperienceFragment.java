/*
 * Shows one experience entry as a card: the model given to the constructor is drawn into the
 * inflated views by setData, and tapping the card opens a follow-up screen. getViews must run
 * before setData because it looks up every view and creates the FinalBitmap loader used for
 * images, and onCreateView calls them in that order. The layout splits on whether the entry's type
 * equals TripingActivity.BTY_TYPE[1]: that type shows trip mentions, an optional quoted comment
 * with its author, and a price, while any other type shows a star rating and plain content. The
 * click follows the same split to pick its destination.
 */
package com.calterio.mfwapp.fragment.triping;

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
import com.calterio.mfwapp.activity.grogshop.detail.GropShopDetailActivity;
import com.calterio.mfwapp.activity.triping.TripingActivity;
import com.calterio.mfwapp.model.ExperienceModel;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;
import com.calterio.mfwapp.activity.html5.Html5Activity;

public class TripingExperienceFragment extends Fragment implements
		View.OnClickListener {
	public static final String TAG = "TripingExperienceFragment";

	/**
	 * Only the one-argument constructor sets this; a fragment made with the empty constructor
	 * keeps it null, so setData draws nothing and clicks do nothing.
	 */
	private ExperienceModel mExperience;

	private FinalBitmap mFb;
	private RelativeLayout mParentRel, mUserIconRel;
	private RatingBar mRating;
	private ImageView mIcon, mUserIcon, mHotImg;
	private TextView mTitle, mContent, mComment, mTripCount, mUserName, mPrice,
			mPriceUnit;
	private LinearLayout mTripLinear;

	public TripingExperienceFragment() {
	}

	public TripingExperienceFragment(ExperienceModel exp) {
		Log.d(TAG, "--TripingExperienceFragment newInstance");
		mExperience = exp;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "--TripingExperienceFragment onCreateView");
		View view = inflater
				.inflate(R.layout.fragment_triping_experience, null);
		getViews(view);
		// Draws from the stored field, so each view creation redraws the same model.
		setData(mExperience);
		return view;
	}

	public void getViews(View view) {
		Log.d(TAG, "--TripingExperienceFragment getViews");
		// The loader is created on each view creation from the activity attached at that time, and
		// setData relies on it for both images.
		mFb = FinalBitmap.create(getActivity());
		mParentRel = (RelativeLayout) view
				.findViewById(R.id.experience_parent_rel);
		mParentRel.setOnClickListener(this);
		mIcon = (ImageView) view.findViewById(R.id.experience_img);
		mTitle = (TextView) view.findViewById(R.id.experience_name);
		mContent = (TextView) view.findViewById(R.id.experience_content);
		mRating = (RatingBar) view.findViewById(R.id.experience_rating);
		mComment = (TextView) view.findViewById(R.id.experience_comment);
		mTripCount = (TextView) view.findViewById(R.id.experience_trip_count);
		mUserIcon = (ImageView) view.findViewById(R.id.experience_icon);
		mUserName = (TextView) view.findViewById(R.id.experience_uname);
		mHotImg = (ImageView) view.findViewById(R.id.experience_hot);
		mPrice = (TextView) view.findViewById(R.id.experience_hotel_price);
		mPriceUnit = (TextView) view.findViewById(R.id.experience_hotel_unit);
		mUserIconRel = (RelativeLayout) view
				.findViewById(R.id.experience_icon_rel);
		mTripLinear = (LinearLayout) view
				.findViewById(R.id.experience_trip_linear);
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
		if (experienceModel != null) {
			Log.d(TAG, "--experienceModel.type=" + experienceModel.getType());
			mTitle.setText(experienceModel.getName());
			mFb.display(mIcon, experienceModel.getPicUrl());
			// The count is wrapped in a coloured font tag and followed by a fixed label; a count
			// of 25 renders as a highlighted 25 before the label.
			String sc = "<font color=#f29406>"
					+ experienceModel.getCommentCount() + "</font>" + "蜂评";
			mComment.setText(Html.fromHtml(sc));
			// equals is called on the model's type, so the type must be non-null here.
			if (experienceModel.getType()
					.equals(TripingActivity.BTY_TYPE[1])) {
				mRating.setVisibility(View.GONE);
				mTripLinear.setVisibility(View.VISIBLE);
				String tc = "<font color=#f29406>"
						+ experienceModel.getTripCount() + "</font>" + "游记提及";
				mTripCount.setText(Html.fromHtml(tc));
				// A non-empty comment is shown in curly quotes with its author's icon and name;
				// otherwise the text is blanked and the author views hidden.
				if (experienceModel.getCommentContent() != null
						&& experienceModel.getCommentContent().length() != 0) {
					mContent.setText("“" + experienceModel.getCommentContent()
							+ "”");
					mUserIconRel.setVisibility(View.VISIBLE);
					mFb.display(mUserIcon, experienceModel.getUserIcon());
					mUserName.setVisibility(View.VISIBLE);
					mUserName.setText(experienceModel.getUserName());
				} else {
					mContent.setText("");
					mUserIconRel.setVisibility(View.GONE);
					mUserName.setVisibility(View.GONE);
				}
				// An isHot value of 1 shows the hotel badge image; any other value hides the badge
				// view.
				if (experienceModel.getIsHot() == 1) {
					mHotImg.setImageResource(R.drawable.hotel_best);
				} else {
					mHotImg.setVisibility(View.GONE);
				}
				mPrice.setVisibility(View.VISIBLE);
				mPrice.setText(experienceModel.getPrice());
				mPriceUnit.setVisibility(View.VISIBLE);
			} else {
				mRating.setVisibility(View.VISIBLE);
				mRating.setRating(experienceModel.getStarCount());
				mTripLinear.setVisibility(View.GONE);
				mUserIconRel.setVisibility(View.GONE);
				mUserName.setVisibility(View.GONE);
				mContent.setText(experienceModel.getContent());
				// Here an isHot value of 1 shows a different badge image; any other value hides
				// the badge view.
				if (experienceModel.getIsHot() == 1) {
					mHotImg.setImageResource(R.drawable.triping_bty);
				} else {
					mHotImg.setVisibility(View.GONE);
				}
				mPrice.setVisibility(View.GONE);
				mPriceUnit.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.experience_parent_rel:
			if (mExperience != null) {
				if (mExperience.getType()
						.equals(TripingActivity.BTY_TYPE[1])) {
					// The detail screen opens only when getId() is non-null, and it receives
					// getPoiId() turned into a string.
					if (mExperience.getId() != null) {
						Log.d(TAG, "--TripngExperienceFragmetn onClick id="
								+ mExperience.getPoiId());
						GropShopDetailActivity.launch(getActivity(), ""
								+ mExperience.getPoiId(), "", "", false);
					}
				} else {
					// Other types open a web page titled with the entry's name at its jump URL.
					Html5Activity.launch(getActivity(), mExperience.getName(),
							mExperience.getJumpUrl());
				}
			}
			break;
		}
	}
}
