/*
 * Inflates a four-entry toolbox layout into this LinearLayout and attaches a click listener to
 * each text entry. The two listeners that act start activities through their static launch
 * helpers, passing the context given to the constructor.
 */
package com.calterio.mfwapp.activity.packagelist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.packagelist.ExchangeActivity;
import com.calterio.mfwapp.activity.packagelist.WeatherActivity;

/**
 * Row of tool shortcuts; only the weather and exchange entries open anything, the other two
 * listeners do nothing on click.
 */
public class ToolBoxView extends LinearLayout {
	private Context context;
	private TextView packageListTv, weatherTv, exchangeTv, translatorTv;

	public ToolBoxView(Context context) {
		super(context);
		inite(context);
	}

	public ToolBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inite(context);
	}

	/**
	 * Both constructors funnel here. The final context parameter is captured by the anonymous
	 * listeners, so every launch goes through the context handed to the constructor, not the one
	 * the view holds later.
	 */
	private void inite(final Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.view_toolbox, this, true);
		packageListTv = (TextView) view.findViewById(R.id.packagelist);
		weatherTv = (TextView) view.findViewById(R.id.weather);
		exchangeTv = (TextView) view.findViewById(R.id.exchange);
		translatorTv = (TextView) view.findViewById(R.id.translator);
		packageListTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
			}
		});
		weatherTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				WeatherActivity.launch(context);
			}
		});
		exchangeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ExchangeActivity.launch(context);
			}
		});
		translatorTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

}
