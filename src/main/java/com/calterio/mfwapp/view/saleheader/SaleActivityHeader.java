/*
 * Shows one banner image from the sale model. When the model carries a link, a tap opens it in an
 * in-app web page and logs a banner click. The click listener is attached only when a link exists,
 * so a banner without one does not respond to taps.
 */
package com.calterio.mfwapp.view.saleheader;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calterio.eventsdk.ClickTriggerModel;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.analysis.ClickEventController;
import com.calterio.mfwapp.model.sale.SaleModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SaleActivityHeader extends LinearLayout implements View.OnClickListener {

	private ImageView mSaleActivityImage;
	private Context mCtx;
	private String mUrl;
	/**
	 * Null when the view is built from the AttributeSet constructor; in that case launches and
	 * click events receive null.
	 */
	private ClickTriggerModel trigger;

	public SaleActivityHeader(Context context, ClickTriggerModel trigger) {
		super(context);
		mCtx = context;
		this.trigger = trigger;
		initView();
	}

	public SaleActivityHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = context;
		initView();
	}

	public void initView() {
		LayoutInflater.from(mCtx).inflate(
				R.layout.view_header_sale_activity, this, true);

		mSaleActivityImage = (ImageView) findViewById(R.id.sale_to_activity);
	}

	/**
	 * An empty image or link field leaves the previous image or link in place. The model itself
	 * must not be null.
	 */
	public void setData(SaleModel list) {
		if (!TextUtils.isEmpty(list.activity_img)) {
			ImageLoader.getInstance().displayImage(list.activity_img, mSaleActivityImage);
		}

		if (!TextUtils.isEmpty(list.activity_url)) {
			mUrl = list.activity_url;
			mSaleActivityImage.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View view) {
		// Checks the link again, even though the listener is attached only after a non-empty link
		// is stored.
		if (!TextUtils.isEmpty(mUrl)) {
			Html5Activity.launch(mCtx, "", mUrl, true, "",
					"http://m.travel.example/sales/sales_app_banner/", trigger);
			ClickEventController.sendAtivityBannerCLickEvent(mCtx, trigger, mUrl);
		}
	}
}
