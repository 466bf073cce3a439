/*
 * Inflates its own layout into itself and handles its own taps. refreshData supplies the title and
 * target url, and setTrigger supplies the click context. A tap passes both to Html5Activity
 * together with the title currently shown.
 */
package com.calterio.mfwapp.view.saleheader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.model.sale.PopularReviewModel;

/**
 * The header line above the deal list that links to the popular reviews: it shows the review
 * link's title; a tap opens its page.
 */
public class SaleAreaHeader extends LinearLayout implements View.OnClickListener {

	private final TextView mTitle;
	private ClickTriggerModel trigger;
	private String mUrl;

	public SaleAreaHeader(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.view_header_sale_area, this, true);
		mTitle = (TextView) findViewById(R.id.sale_area_title);
		setOnClickListener(this);
	}

	public void setTrigger(ClickTriggerModel trigger) {
		this.trigger = trigger;
	}

	public void refreshData(PopularReviewModel review) {
		// review is dereferenced directly, so a null model throws here. Its title is later reused
		// as the opened page's title.
		mTitle.setText(review.title);
		mUrl = review.url;
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored before refreshData has run, and also when the url it gave is empty.
		if (!TextUtils.isEmpty(mUrl)) {
			Html5Activity.launch(getContext(), mTitle.getText().toString(), mUrl, trigger);
		}
	}
}
