/*
 * Supplies the header pager with WebImageView pages that are all built in the constructor, one per
 * expected image, each with its index as view id and this adapter as click listener. setData
 * copies the URLs and loads each into the page at the same index, so the list must not be longer
 * than the count given to the constructor. When clicking is enabled, a tap opens HotelPicActivity
 * with all URLs at the tapped index.
 */
package com.calterio.mfwapp.view.hotelheader;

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

public class HotelPageAdapter extends PagerAdapter implements
		View.OnClickListener {
	private ArrayList<WebImageView> mViewList = null;
	private ArrayList<String> data = null;
	private boolean isClick = false;
	private Context mContext;
	private int count;

	public HotelPageAdapter(Context context, int count, boolean isClick) {
		this.mContext = context;
		this.count = count;
		this.isClick = isClick;
		mViewList = new ArrayList<WebImageView>(count);
		for (int i = 0; i < count; i++) {
			WebImageView v = new WebImageView(mContext);
			v.setBackgroundResource(R.drawable.bg_sale_default);
			v.setScaleType(ImageView.ScaleType.CENTER_CROP);
			v.setId(i);
			v.setOnClickListener(this);
			mViewList.add(v);
		}
		data = new ArrayList<String>(count);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Pages are reused from the prebuilt list, so the view added here is the same one
		// destroyItem removes.
		WebImageView iv = mViewList.get(position);
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViewList.get(position));
	}

	@Override
	public int getCount() {
		// The count comes from the views built, not from how many URLs were set.
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object obj) {
		return arg0 == obj;
	}

	public void setData(List<String> urlList) {
		if (urlList != null) {
			data.clear();
			data.addAll(urlList);
			for (int i = 0; i < data.size(); i++) {
				WebImageView iv = mViewList.get(i);
				iv.loadImageUrl(urlList.get(i));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (isClick) {
			int id = v.getId();
			// Pages without a URL ignore taps; for example, with five pages and three URLs, pages
			// 3 and 4 do nothing.
			if (id < data.size()) {
				HotelPicActivity.launch(mContext, data, id);
			}
		}
	}

}
