/*
 * Binds one WengListModelItem to a list row: the year, a two-digit month, a destination name
 * wrapped into short lines, and one WengItemView per picture row. Each bind clears and rebuilds
 * the picture area.
 */
package com.calterio.mfwapp.activity.mine;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.bitmap.FinalBitmap;

import java.util.List;

public class WengListViewHolder extends ListItemViewHolder implements View.OnClickListener {
	private TextView yearText;// 年月日
	private TextView monthText;
	private TextView addressText;// 目地地名

	private LinearLayout wengPicLayout;
	private FinalBitmap fb;

	@Override
	public int getResId() {
		return R.layout.weng_list_item;
	}

	@Override
	public void init(View view) {
		yearText = (TextView)view.findViewById(R.id.weng_year);
		monthText = (TextView)view.findViewById(R.id.weng_month);
		addressText = (TextView)view.findViewById(R.id.weng_address);
		wengPicLayout = (LinearLayout)view.findViewById(R.id.weng_pic_layout);
		// One image loader per holder, created once in init and shared by every picture view added
		// to this row.
		fb = FinalBitmap.create(context);
	}

	@Override
	protected void reloadData(ModelItem item) {
		final WengListModel.WengListModelItem model = (WengListModel.WengListModelItem)item;
		yearText.setText(""+model.year);
		// Pads single-digit months, so 3 shows as 03 and 0 shows as 00.
		if(model.month < 10){
			monthText.setText("0" + model.month);
		}else{
			monthText.setText(""+model.month);
		}
		// Names under four characters fit on one line. A null name matches neither branch and
		// leaves the text from any previous bind.
		if(model.mdd_name != null && model.mdd_name.length() < 4){
			addressText.setText(model.mdd_name);
		}else if(model.mdd_name != null){
			// Splits the name into lines of two characters each
			int i = model.mdd_name.length();
			StringBuilder sb = new StringBuilder();
			// For a five-character name ABCDE: j=0 gives AB plus a newline, j=2 gives CD plus a
			// newline, and j=4 gives E, so the name shows on three lines. A four-character name
			// gives two lines with no trailing newline.
			for(int j=0; j<i;j++){
				if(j%2==0){
					if(j+1 < i){
						if(j+2 == i){
							sb.append(model.mdd_name.substring(j,j+2));
						}else{
							sb.append(model.mdd_name.substring(j,j+2)).append("\n");
						}

					}else if(j+1 == i) {
						sb.append(model.mdd_name.substring(j,j+1));
                    }else{
                        sb.append(model.mdd_name.substring(j,j+1)).append("\n");
                    }
				}
			}
			addressText.setText(sb.toString());
		}

		int size = model.list.size();
		// Cleared first so a reused row does not stack picture views from its previous item.
		wengPicLayout.removeAllViews();
		for(int i=0;i<size;i++){
			WengItemView wv = new WengItemView(context);
			// A row of one or two pictures leaves its other slots empty.
			List<WengPicModel> row = model.list.get(i);
			// An empty row still adds its view, left as inflated. A row with more than three
			// pictures shows only the first three.
			if(row.size() > 0){
				wv.setDate(fb, row.get(0), row.size() > 1 ? row.get(1) : null, row.size() > 2 ? row.get(2) : null);
			}
			wengPicLayout.addView(wv);
		}

	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
		}
	}
}
