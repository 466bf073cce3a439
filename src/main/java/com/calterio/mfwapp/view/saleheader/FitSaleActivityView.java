/*
 * Shows a row of equal-width category icons. Each icon loads its image from a model and, when
 * tapped, reports its index to a listener. Each click reads the current listener, so the listener
 * can be set before or after setData.
 */
package com.calterio.mfwapp.view.saleheader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.listener.OnFitSaleActivityClick;
import com.calterio.mfwapp.model.sale.FitSaleCateItemModel;
import com.calterio.mfwapp.utility.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FitSaleActivityView extends LinearLayout {

	private LinearLayout mLayout;
	private Context mContext;
	private OnFitSaleActivityClick activityClick;
	public FitSaleActivityView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public FitSaleActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public void initView() {
		LayoutInflater.from(mContext).inflate(
				R.layout.view_fitsale_activity, this, true);
		mLayout = (LinearLayout) findViewById(R.id.activity_layout);
	}
	
	/**
	 * screenSize sets the row's weight sum while each icon weighs 1; with screenSize 4 and three
	 * items, the icons fill three quarters of the row. Icons are appended, so a second call adds
	 * more icons without removing the old ones.
	 */
	public void setData(List<FitSaleCateItemModel.CateItemModel> cateList, int screenSize){
		mLayout.setWeightSum(screenSize);
		for(int i = 0; i < cateList.size(); i++){
			ImageView imageView = new ImageView(mContext);
			final int finalI = i;
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (activityClick != null) {
						activityClick.onActivityClick(finalI);
					}
				}
			});
			mLayout.addView(imageView);
			// The params are read after addView, when the parent has supplied default LinearLayout
			// params. Width 0 with weight 1 gives the icons equal widths, and every icon after the
			// first gets a 12dp left gap.
			LayoutParams params = (LayoutParams) imageView.getLayoutParams();
			params.weight = 1;
			params.height = DensityUtil.dip2px(mContext, 72f);
			params.width = 0;
			if(i != 0){
				params.leftMargin = DensityUtil.dip2px(mContext, 12f);
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.getInstance().displayImage(cateList.get(i).icon, imageView);
		}
	}

	public OnFitSaleActivityClick getActivityClick() {
		return activityClick;
	}

	public void setActivityClick(OnFitSaleActivityClick activityClick) {
		this.activityClick = activityClick;
	}
}
