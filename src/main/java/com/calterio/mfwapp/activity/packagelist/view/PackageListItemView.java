/*
 * Compound row view that inflates a two-text item layout into itself and shows a name and a
 * number. It keeps both strings so callers can read back what was last shown.
 */
package com.calterio.mfwapp.activity.packagelist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;

public class PackageListItemView extends LinearLayout
 {
	
	private String name, num;

	private TextView nameText,numText;

	public PackageListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PackageListItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Inflating with this as the root and true merges the layout's children into this
		// LinearLayout. The TextView fields stay null until this runs, so setDate works only after
		// construction.
		View view = LayoutInflater.from(context).inflate(R.layout.view_triplist_item, this, true);
		nameText = (TextView) view.findViewById(R.id.item_name);
		numText = (TextView) view.findViewById(R.id.item_num);
		
	}

	/**
	 * Stores both values before displaying them, so getName and getNum return exactly what was
	 * last passed here.
	 */
	public void setDate(String name, String num) {
		this.name = name;
		this.num = num;
		nameText.setText(name);
		numText.setText(num);
	}
	
	public String getName() {
		return name;
	}
	
	public String getNum() {
		return num;
	}
}
