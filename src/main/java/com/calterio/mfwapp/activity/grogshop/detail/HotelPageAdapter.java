/*
 * Supplies the header's pages: the constructor builds one WebImageView per expected picture, and
 * instantiateItem and destroyItem just attach and detach those cached views. setData loads URLs
 * into them. When clicking is enabled, a tap reads the view id back as the position and opens the
 * picture screen with the whole list.
 */
package com.calterio.mfwapp.activity.grogshop.detail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fo.export.customviews.webimageview.WebImageView;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.hotel.HotelPicActivity;

import java.util.ArrayList;
import java.util.List;

public class HotelPageAdapter extends PagerAdapter implements View.OnClickListener {
	private ArrayList<WebImageView> mViewList = null;
	private ArrayList<String> data = null;
	private boolean isClick = false;

	private Context mContext;

	private int count;

	public HotelPageAdapter(Context context,int dataCount,boolean needclick) {
		mViewList = null;
		data = null;
		isClick = false;
		mContext = context;
		count = dataCount;
		isClick = needclick;
		mViewList = new ArrayList<WebImageView>(count);
		for (int i = 0; i < count; i++) {
			WebImageView v = new WebImageView(mContext);
			v.setBackgroundResource(R.drawable.defult_trip_bg);
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The id is read back in onClick as the page position.
			v.setId(i);
			v.setOnClickListener(this);
			mViewList.add(v);
		}
		data = new ArrayList<String>(count);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		WebImageView v = mViewList.get(position);
		container.addView(v);

		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViewList.get(position));
	}

	@Override
	public int getCount() {

		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// An identity test works here because instantiateItem returns the page view itself as its
		// key.
		return arg0 == arg1;
	}

	public void setData(List<String> urls) {
		if (urls == null)
			return;
		data.clear();
		data.addAll(urls);
		// The new list replaces the old one, so the loop stays within urls.
		for(int i=0;i<data.size();i++){
			WebImageView v = mViewList.get(i);
			v.loadImageUrl(urls.get(i));
		}
	}

	@Override
	public void onClick(View v) {
		if (isClick) {
			int position = v.getId();
			// Views beyond the loaded URLs do nothing on tap; for example, with count 5 and 3
			// URLs, view id 4 fails 4 < 3.
			if (position < data.size()) {
				HotelPicActivity.launch(mContext, data,position);
			}
		}
	}
}
