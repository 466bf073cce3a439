/*
 * Shows a list of detail items whose data arrives in batches. Each refreshData call appends a
 * batch, and the list view is then told to redraw. getView inflates item_mdddetail only when no
 * recycled row is passed in, and keeps that row's child views in a ViewHolder stored as the row's
 * tag. For each row it binds the title, a badge, two images loaded through FinalBitmap and two
 * counters. A click on the row opens Html5Activity with a page URL built from MDD_DETIL_H5_URL and
 * the item id.
 */
package com.calterio.mfwapp.activity.mdddetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;
import com.calterio.mfwapp.activity.html5.Html5Activity;

import java.util.ArrayList;
import java.util.List;

public class MddDetailAdapter extends BaseAdapter {
	private Context mConext;
	private LayoutInflater mInflater;
	private FinalBitmap mFb;
	private List<MddDetailItemModel> mList;
	/**
	 * Page prefix for a row click; getView appends the item id and ".html", so id 42 opens this
	 * prefix followed by "42.html".
	 */
	public static final String MDD_DETIL_H5_URL = "http://m.travelnotes.example/i/";

	public MddDetailAdapter(Context mContext) {
		super();
		this.mConext = mContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = new ArrayList<MddDetailItemModel>();
		mFb = FinalBitmap.create(mContext);
	}

	@Override
	public int getCount() {
		return null != mList ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (null != mList) ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hoder = null;
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run once per inflated row only.
		if (convertView == null) {
			hoder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_mdddetail, null);
			hoder.mParent = (RelativeLayout) convertView
					.findViewById(R.id.mdd_item_parent_rel);
			hoder.mName = (TextView) convertView
					.findViewById(R.id.mdd_item_name);
			hoder.mHot = (ImageView) convertView
					.findViewById(R.id.mdd_item_hot_icon);
			hoder.mImage = (ImageView) convertView
					.findViewById(R.id.mdd_item_img);
			hoder.mComment = (TextView) convertView
					.findViewById(R.id.mdd_item_comment);
			hoder.mView = (TextView) convertView.findViewById(R.id.mdd_item_view);
			hoder.mAvandar = (ImageView) convertView
					.findViewById(R.id.mdd_item_avandar);

			convertView.setTag(hoder);
		} else {
			hoder = (ViewHolder) convertView.getTag();
		}
		// When the entry is null, nothing is rebound and the row is returned with whatever its
		// views last held.
		final MddDetailItemModel model = mList.get(position);
		if (null != model) {

			hoder.mName.setText(model.title);

			// is_essential is checked first, so an item with both flags set to 1 shows only the
			// essential badge; the GONE branch clears a badge left on a recycled row.
			if (model.is_essential == 1) {
				hoder.mHot.setVisibility(View.VISIBLE);
				hoder.mHot.setImageResource(R.drawable.mdd_detail_jh);
			} else if (model.is_treasure == 1) {
				hoder.mHot.setVisibility(View.VISIBLE);
				hoder.mHot.setImageResource(R.drawable.mdd_detail_bz);
			} else {
				hoder.mHot.setVisibility(View.GONE);
			}

			mFb.display(hoder.mImage, model.image);
			// The counts are turned into strings because TextView.setText(int) would read an int
			// as a string resource id.
			hoder.mComment.setText(model.reply_num + "");
			hoder.mView.setText(model.pv + "");
			mFb.display(hoder.mAvandar, model.author_avatar);
			// The listener is replaced on every bind, so a recycled row opens the item it
			// currently shows, captured through the final model.
			hoder.mParent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Html5Activity.launch(mConext, "游记详情", MDD_DETIL_H5_URL+model.id+".html", false, model.image);
				}
			});
		}
		return convertView;
	}

	/**
	 * Appends instead of replacing, so each call adds one more batch after the rows already shown;
	 * a null list changes nothing.
	 */
	public void refreshData(List<MddDetailItemModel> list) {
		if (null != list) {
			synchronized (mList) {
				mList.addAll(list);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Child views of one inflated row, cached through the row's tag.
	 */
	class ViewHolder {
		RelativeLayout mParent;
		TextView mName;
		ImageView mHot;
		ImageView mImage;
		TextView mComment;
		TextView mView;
		ImageView mAvandar;
	}
}
