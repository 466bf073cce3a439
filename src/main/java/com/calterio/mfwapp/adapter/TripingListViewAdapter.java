/*
 * Binds a list of ExperienceModel items to rows inflated from fragment_triping_experience, and
 * reuses row views through a ViewHolder kept in each view's tag. refreshData replaces the backing
 * list's contents in place and calls notifyDataSetChanged, after which getCount, getItem and
 * getView read from that same list. Each row takes one of two layouts, chosen by the model's type:
 * "TYPE_ZS" rows show a trip count, a quoted comment with its user, and a price, while other rows
 * show a star rating and plain content. Taps on the whole row and on the collect icon are passed
 * to the OnCollectClickListener along with the row position.
 */
package com.calterio.mfwapp.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import java.util.ArrayList;
import java.util.List;

public class TripingListViewAdapter extends BaseAdapter {

    /**
     * Used only to get the LayoutInflater in the constructor.
     */
    private Context mConext;
    /**
     * Created empty in the constructor and changed only in place by refreshData, so the reference
     * never changes and refreshData can lock on it.
     */
    private List<ExperienceModel> mList;
    private LayoutInflater mInflater;

    /**
     * May be null; both click handlers check for that before calling it.
     */
    private OnCollectClickListener mListener;

    public TripingListViewAdapter(Context context, OnCollectClickListener listener) {
        mConext = context;
        mInflater = (LayoutInflater) mConext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mList = new ArrayList<ExperienceModel>();
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id points to a different item after refreshData
        // reorders the list.
        return position;
    }

    /**
     * Holds the row's child views so findViewById runs only when a new row is inflated; it is
     * stored with setTag and read back with getTag when the row is reused.
     */
    class ViewHolder {
        ImageView mIcon, mUserIcon, mHotImg, mCollect;
        TextView mTitle, mContent, mUserName, mTripCount, mComment, mPrice,
        mPriceUnit;
        RatingBar mRating;
        RelativeLayout mUserIconRel, mParentRel;
        LinearLayout mTripLinear;
    }


    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and every child is looked up once; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_triping_experience,
                    null);
            holder.mIcon = (ImageView) convertView
                    .findViewById(R.id.experience_img);
            holder.mTitle = (TextView) convertView
                    .findViewById(R.id.experience_name);
            holder.mContent = (TextView) convertView
                    .findViewById(R.id.experience_content);
            holder.mRating = (RatingBar) convertView
                    .findViewById(R.id.experience_rating);
            holder.mComment = (TextView) convertView
                    .findViewById(R.id.experience_comment);
            holder.mTripCount = (TextView) convertView
                    .findViewById(R.id.experience_trip_count);
            holder.mUserIcon = (ImageView) convertView
                    .findViewById(R.id.experience_icon);
            holder.mUserName = (TextView) convertView
                    .findViewById(R.id.experience_uname);
            holder.mHotImg = (ImageView) convertView
                    .findViewById(R.id.experience_hot);
            holder.mPrice = (TextView) convertView
                    .findViewById(R.id.experience_hotel_price);
            holder.mPriceUnit = (TextView) convertView
                    .findViewById(R.id.experience_hotel_unit);
            holder.mUserIconRel = (RelativeLayout) convertView
                    .findViewById(R.id.experience_icon_rel);
            holder.mTripLinear = (LinearLayout) convertView
                    .findViewById(R.id.experience_trip_linear);
            holder.mParentRel = (RelativeLayout) convertView
                    .findViewById(R.id.experience_parent_rel);
            holder.mCollect = (ImageView) convertView
            		.findViewById(R.id.collect_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null model returns the row as it is, so a recycled row keeps showing the previous
        // item's content.
        ExperienceModel model = mList.get(position);
        if (model == null) {
            return convertView;
        }
        
        // The listeners are attached again on every bind because they capture this call's
        // position; a recycled row would otherwise report the position it had before.
        holder.mParentRel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onPoiOrHotelClick(position);
				}
			}
		});
        
        holder.mTitle.setText(model.getName());
        // A null or empty picture URL falls back to the hotel_pic drawable; otherwise ImageLoader
        // loads the URL into the view.
        if (TextUtils.isEmpty(model.getPicUrl())) {
            holder.mIcon.setImageResource(R.drawable.hotel_pic);
        } else {
            ImageLoader.getInstance().displayImage(model.getPicUrl(), holder.mIcon);
        }
        // Only the count sits inside the font tag, so Html.fromHtml colours the number and leaves
        // the suffix plain; for example, a count of 12 shows a coloured "12" followed by the
        // suffix.
        String comment = "<font color=#f29406>" + model.getCommentCount() + "</font>蜂评";
        holder.mComment.setText(Html.fromHtml(comment));
        
        // This runs for every bound row, and the collect icon is shown only when loadUserInfo
        // reports success.
        boolean initSuccess = MfwCommon.LOGIN_USER_INFO.loadUserInfo();
		
		if (initSuccess) {
			holder.mCollect.setVisibility(View.VISIBLE);
		} else {
			holder.mCollect.setVisibility(View.GONE);
		}
		// A collect value above zero shows collect_done, and zero or below shows collect_deny; the
		// image is set even when the icon is hidden.
		if (model.getCollect() > 0) {
			holder.mCollect.setImageResource(R.drawable.collect_done);
		} else {
			holder.mCollect.setImageResource(R.drawable.collect_deny);
		}
		
		holder.mCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onCollectClick(position);
				}
			}
		});
        
        // Both branches set the visibility of the rating, trip row, user block, hot badge and
        // price views, so a recycled row that changes type is fully reset.
        if (model.getType().equals("TYPE_ZS")) {
            holder.mRating.setVisibility(View.GONE);
            holder.mTripLinear.setVisibility(View.VISIBLE);
            String tripCount = "<font color=#f29406>" + model.getTripCount()
                    + "</font>游记提及";
            holder.mTripCount.setText(Html.fromHtml(tripCount));
            // With null or empty comment text, the avatar block and name are hidden; otherwise the
            // text is wrapped in curly quotes and the avatar is loaded.
            if (model.getCommentContent() == null || model.getCommentContent().length() == 0) {
                holder.mContent.setText("");
                holder.mUserIconRel.setVisibility(View.GONE);
                holder.mUserName.setVisibility(View.GONE);
            } else {
                holder.mContent.setText("“" + model.getCommentContent() + "”");
                holder.mUserIconRel.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(model.getUserIcon(), holder.mUserIcon);
                holder.mUserName.setVisibility(View.VISIBLE);
                holder.mUserName.setText(model.getUserName());
            }
            // The badge shows only when isHot is exactly 1; this branch uses ic_hotel_best, and
            // the other branch uses ic_triping_bty.
            if (model.getIsHot() == 1) {
                holder.mHotImg.setVisibility(View.VISIBLE);
                holder.mHotImg.setImageResource(R.drawable.ic_hotel_best);
            } else {
                holder.mHotImg.setVisibility(View.GONE);
            }
            
            holder.mPrice.setVisibility(View.VISIBLE);
            holder.mPrice.setText(model.getPrice());
            holder.mPriceUnit.setVisibility(View.VISIBLE);
        } else {
            holder.mRating.setVisibility(View.VISIBLE);
            holder.mRating.setRating(model.getStarCount());
            holder.mTripLinear.setVisibility(View.GONE);
            holder.mUserIconRel.setVisibility(View.GONE);
            holder.mUserName.setVisibility(View.GONE);
            holder.mContent.setText(model.getContent());
            if (model.getIsHot() == 1) {
                holder.mHotImg.setVisibility(View.VISIBLE);
                holder.mHotImg.setImageResource(R.drawable.ic_triping_bty);
            } else {
                holder.mHotImg.setVisibility(View.GONE);
            }
            holder.mPrice.setVisibility(View.GONE);
            holder.mPriceUnit.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the references are copied into
     * the adapter's own list, so later changes to the caller's list have no effect until the next
     * refresh.
     */
    public void refreshData(List<ExperienceModel> list) {
        if (list != null) {
            synchronized (mList) {
                mList.clear();
                mList.addAll(list);
                notifyDataSetChanged();
            }
        }
    }

}
