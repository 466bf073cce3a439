/*
 * Backs a pager with five fixed WebImageView pages showing TripNote covers. The views are built
 * once in the constructor and reused: instantiateItem and destroyItem only add and remove them.
 * setData loads each note's cover into the page at the same index. A tap reads the page's index
 * from its view id and opens that note's HTML5 page.
 */
package com.calterio.mfwapp.activity.trip;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fo.export.customviews.webimageview.WebImageView;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;
import com.calterio.mfwapp.activity.html5.Html5Activity;

import java.util.ArrayList;
import java.util.List;

public class TripPageAdapter extends PagerAdapter implements View.OnClickListener {
	private ArrayList<ImageView> mViewList = null;
	private Context mContext;
	  private ArrayList<ModelItem> data = null;
	  //图片加载
	  private FinalBitmap fb;
	public TripPageAdapter(Context context,FinalBitmap fb){
		mContext = context;
		mViewList = new ArrayList<ImageView>(5);
		for (int i = 0; i < 5; i++) {
			WebImageView view = new WebImageView(mContext);
			view.setBackgroundResource(R.drawable.defult_trip_bg);
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The id is the page index; onClick reads it back to find the matching data item.
			view.setId(i);
			view.setOnClickListener(this);
			mViewList.add(view);
		}
		data = new ArrayList<ModelItem>(5);
		this.fb = fb;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = mViewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViewList.get(position));
	}
	
	@Override
	public int getCount() {
		// Always five pages, whatever the data size; pages without data keep the default
		// background.
		return mViewList.size();
	}
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page object is its view, so identity is enough.
		return arg0 == arg1;
	}

	public void setData(List<? extends ModelItem> modelItem) {
		if (null != modelItem) {
			// Items are replaced, not appended, and more than five in one call makes mViewList.get
			// throw; every item must be a TripNote.
			data.clear();
			data.addAll(modelItem);
			for (int i = 0; i < data.size(); i++) {
				TripNote hotnote = (TripNote)data.get(i);
				fb.display(mViewList.get(i), hotnote.cover);
			}
		}
	}
	@Override
	public void onClick(View v) {
		int position = v.getId();
		// Pages past the data do nothing: with three items, a tap on page 4 is ignored.
		if (position<data.size()) {
			TripNote data1 = (TripNote)data.get(position);
			// The page address is built from the note's id, and the cover is passed along.
			Html5Activity.launch(mContext, "游记详情", "http://m.travelnotes.example/i/" + data1.id + ".html",
					false,data1.cover);
		}
	}

}
