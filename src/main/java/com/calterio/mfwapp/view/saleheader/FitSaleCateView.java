/*
 * Builds the grid as a vertical stack of horizontal rows, each with a weight sum equal to the
 * column count, and fills them left to right with inflated cells. setData rebuilds the whole grid
 * on each call. A click reads the listener when the tap happens, so setOnCateClick may be called
 * before or after setData.
 */
package com.calterio.mfwapp.view.saleheader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.listener.OnFitSaleCateClick;
import com.calterio.mfwapp.model.sale.FitSaleCateItemModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The home page's category icons: a grid of icon and name, col cells to a row, reporting the
 * tapped item's position in the list through OnFitSaleCateClick.
 */
public class FitSaleCateView extends LinearLayout {

	private static final int DEFAULT_COLUMNS = 4;

	private Context mContext;
	private OnFitSaleCateClick onCateClick;

	public FitSaleCateView(Context context) {
		super(context);
		mContext = context;
		setOrientation(VERTICAL);
	}

	/**
	 * Replaces the grid with one cell per item; a col below 1 gives four columns.
	 */
	public void setData(List<FitSaleCateItemModel.CateItemModel> cateList, int col) {
		// The old grid is cleared first, so a null list leaves the view empty rather than showing
		// stale cells.
		removeAllViews();
		if (cateList == null) {
			return;
		}
		// With col 3 and seven items, rows start at i = 0, 3 and 6. The last row holds one cell
		// that still takes only a third of the width, because its weight sum stays 3.
		int columns = col > 0 ? col : DEFAULT_COLUMNS;
		LinearLayout row = null;
		for (int i = 0; i < cateList.size(); i++) {
			if (i % columns == 0) {
				row = new LinearLayout(mContext);
				row.setOrientation(HORIZONTAL);
				row.setWeightSum(columns);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			FitSaleCateItemModel.CateItemModel item = cateList.get(i);
			View cell = LayoutInflater.from(mContext).inflate(R.layout.item_fitsale_cate, row, false);
			ImageView icon = (ImageView) cell.findViewById(R.id.fitsale_cate_icon);
			TextView name = (TextView) cell.findViewById(R.id.fitsale_cate_name);
			name.setText(item.name);
			ImageLoader.getInstance().displayImage(item.icon, icon);
			// The listener captures a copy of the loop index, so the reported position is the
			// index in cateList, not the cell's place in its row.
			final int position = i;
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCateClick != null) {
						onCateClick.onCateClick(position);
					}
				}
			});
			// Zero width with weight 1 splits each row into equal column widths.
			LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			row.addView(cell, params);
		}
	}

	public void setOnCateClick(OnFitSaleCateClick onCateClick) {
		this.onCateClick = onCateClick;
	}
}
