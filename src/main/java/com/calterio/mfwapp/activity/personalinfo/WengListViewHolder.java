/*
 * Fills one list row from a WengListModelItem: the year, a two-digit month, the destination name
 * and the pictures. Names of four or more characters are stacked two characters per line. Each
 * picture row of the item gets one WengItemView.
 */
package com.calterio.mfwapp.activity.personalinfo;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fo.export.listitemview.ListItemViewHolder;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.R;

import java.util.List;

public class WengListViewHolder extends ListItemViewHolder implements View.OnClickListener {
	private TextView yearText;
	private TextView monthText;
	private TextView addressText;
	private LinearLayout wengPicLayout;

	@Override
	public int getResId() {
		return R.layout.weng_list_item;
	}

	@Override
	public void init(View view) {
		yearText = (TextView) view.findViewById(R.id.weng_year);
		monthText = (TextView) view.findViewById(R.id.weng_month);
		addressText = (TextView) view.findViewById(R.id.weng_address);
		wengPicLayout = (LinearLayout) view.findViewById(R.id.weng_pic_layout);
	}

	@Override
	protected void reloadData(ModelItem modelItem) {
		WengListModel.WengListModelItem model = (WengListModel.WengListModelItem) modelItem;
		yearText.setText("" + model.year);
		// Months below 10 get a leading zero, so 3 shows as 03 and 0 shows as 00.
		if (model.month < 10) {
			monthText.setText("0" + model.month);
		} else {
			monthText.setText("" + model.month);
		}
		if (model.mdd_name != null && model.mdd_name.length() < 4) {
			addressText.setText(model.mdd_name);
		} else if (model.mdd_name != null) {
			// 长地名每两个字换一行
			int length = model.mdd_name.length();
			StringBuilder sb = new StringBuilder();
			// Trace for "ABCDE": i=0 adds "AB\n", i=2 adds "CD\n" and i=4 adds the single "E",
			// giving three lines. An even length such as "ABCD" ends with "CD" and no trailing
			// newline. Odd indexes add nothing.
			for (int i = 0; i < length; i++) {
				if (i % 2 == 0) {

					if (i + 1 < length) {
						if (i + 2 == length) {
							sb.append(model.mdd_name.substring(i, i + 2));
						} else {
							sb.append(model.mdd_name.substring(i, i + 2)).append("\n");
						}
					} else if (i + 1 == length) {
						sb.append(model.mdd_name.substring(i, i + 1));
					} else {
						sb.append(model.mdd_name.substring(i, i + 1)).append("\n");
					}
				}
			}
			addressText.setText(sb.toString());
		}

		int size = model.list.size();
		// Clears views left from the item this holder showed before, since rows are added, not
		// replaced.
		wengPicLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			WengItemView wv = new WengItemView(context);
			// A row with fewer than three pictures leaves its empty places invisible.
			List<WengPicModel> row = model.list.get(i);
			// An empty picture row still adds a WengItemView, but setDate is skipped, so its slots
			// keep the layout's defaults.
			if (row.size() > 0) {
				wv.setDate(row.get(0), row.size() > 1 ? row.get(1) : null, row.size() > 2 ? row.get(2) : null);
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
