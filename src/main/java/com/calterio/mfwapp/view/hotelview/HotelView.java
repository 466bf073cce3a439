/*
 * Shows one booking option for a hotel: its name, price, an optional notice and an order button,
 * with the price refreshed over HTTP. setDate stores the model and fills the views, and it starts
 * a price request when the model's price is not real-time. reSetLink changes the link and dates
 * and then rebuilds the request URL, so it needs setDate to have run first. Each request hides the
 * price and shows a spinner, and every observer callback except the added and start callbacks
 * shows the price again.
 */
package com.calterio.mfwapp.view.hotelview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.model.ModelItem;
import com.fo.export.util.StringUtils;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.model.hotel.HotelViewModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelView extends LinearLayout implements DataObserver.DataRequestObserver {

	private TextView nameText;
	private TextView priceText;
	private TextView orderBtn;
	private TextView noticeText;
	private LinearLayout priceLayout;
	private ProgressBar bar;
	private HotelViewModel hotelViewModel;
	private String link;
	private Context mContext;
	private String checkIn;
	private String checkOut;

	private View view;

	/**
	 * The link stays null here, so the order button does nothing until reSetLink supplies one.
	 */
	public HotelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	public HotelView(Context context, String link) {
		super(context);
		initView(context);
		this.link = link;
		mContext = context;
	}

	public void reSetLink(String link, String checkIn, String checkOut) {
		this.link = link;
		this.checkIn = checkIn;
		this.checkOut = checkOut;
		reloadPrice();
	}

	/**
	 * Keeps the URL up to and including the first "?", then puts the new checkIn and checkOut
	 * values into the parsed parameters and encodes them again. For "p?id=5&checkIn=x", baseUrl is
	 * "p?" and checkIn becomes the new value. A URL without "?" gives an empty baseUrl, because
	 * indexOf returns -1.
	 */
	private void reloadPrice() {
		String url = hotelViewModel.fetch_realtime_price_url;
		String baseUrl = url.substring(0, url.indexOf("?") + 1);
		HashMap<String, String> map = StringUtils.parseUrl(url);
		map.remove("checkIn");
		map.remove("checkOut");
		map.put("checkIn", checkIn);
		map.put("checkOut", checkOut);
		url = baseUrl + StringUtils.encodeUrl(map);
		requestHotelTask(url);
	}

	private void initView(final Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_hotel, this, true);
		nameText = (TextView) view.findViewById(R.id.hotel_name);
		priceText = (TextView) view.findViewById(R.id.hotel_price);
		orderBtn = (TextView) view.findViewById(R.id.hotel_order);
		noticeText = (TextView) view.findViewById(R.id.hotel_notice);
		this.view = view.findViewById(R.id.hotel_line);
		priceLayout = (LinearLayout) view.findViewById(R.id.price_layout);
		bar = (ProgressBar) view.findViewById(R.id.loading);
		orderBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks are ignored until a link is set.
				if (link == null) {
					return;
				}
				// Two exact provider names send the link to an external viewer through
				// ACTION_VIEW. FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the
				// context is not an Activity.
				if (nameText != null && nameText.getText().toString() != null && nameText.getText().toString().equals("携程")){
					 Intent intent=new Intent();
			         intent.setAction("android.intent.action.VIEW");
			         Uri content_uri_browsers=Uri.parse(link);
			         intent.setData(content_uri_browsers);
			         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			         mContext.startActivity(intent);
				}else if (nameText != null && nameText.getText().toString() != null && nameText.getText().toString().equals("Agoda")){
					 Intent intent=new Intent();
			         intent.setAction("android.intent.action.VIEW");
			         Uri content_uri_browsers=Uri.parse(link);
			         intent.setData(content_uri_browsers);
			         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			         mContext.startActivity(intent);
				}else{
					// Any other provider opens the link inside the app's HTML5 page.
					Html5Activity.launch(context, "预订酒店", link, false, "", "", null);
				}
			}

		});


	}
	
	/**
	 * INVISIBLE hides the divider but keeps its space in the layout.
	 */
	public void setLineGone(){
		view.setVisibility(View.INVISIBLE);
	}

	public void setDate(ModelItem modelItem) {
		hotelViewModel = (HotelViewModel) modelItem;
		nameText.setText(hotelViewModel.name);
		priceText.setText(hotelViewModel.price);

		if (!TextUtils.isEmpty(hotelViewModel.notice)) {
			noticeText.setVisibility(View.VISIBLE);
			noticeText.setText(hotelViewModel.notice);
		} else
			noticeText.setVisibility(View.GONE);

		// A full hotel only changes the button's background and label. The click listener stays
		// the same.
		if (hotelViewModel.is_full) {
			orderBtn.setBackgroundResource(R.drawable.hotel_full);
			orderBtn.setText("已满");
		} else {
			orderBtn.setBackgroundResource(R.drawable.btn_order_selector);
			orderBtn.setText("预订");
		}

		if (!hotelViewModel.is_realtime_price) {
			requestHotelTask(hotelViewModel.fetch_realtime_price_url);
		}

	}

	/**
	 * Swaps the price for a spinner until an observer callback restores it. The observer is
	 * registered under the task's index before the provider gets the task, so the result callbacks
	 * are routed to this view.
	 */
	private void requestHotelTask(String url) {
		priceLayout.setVisibility(View.GONE);
		bar.setVisibility(View.VISIBLE);
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = url;
		task.httpMethod = 0;
		task.canceler = this;
		CommonAuth.auth(task);
		DataObserver.getInstance()
				.addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}

	@Override
	public void onRequestAdded(DataTask task) {
		
	}

	@Override
	public void onRequestStart(DataTask task) {
		
	}

	/**
	 * Visibility is restored before parsing, so the spinner goes away even when the JSON is bad.
	 * The price changes only when status is 1 and data holds a price; otherwise the old text
	 * stays.
	 */
	@Override
	public void onRequestSuccess(DataTask task) {
		priceLayout.setVisibility(View.VISIBLE);
		bar.setVisibility(View.GONE);
		try {
			HttpDataTask httpDataTask = (HttpDataTask) task;
			String response = new String(httpDataTask.data);
			JSONObject json = new JSONObject(response);
			if (1 == json.optInt("status") && json.has("data")) {
				JSONObject obj = json.optJSONObject("data");
				if (obj.has("price")) {
					String p = obj.optString("price");
					priceText.setText(p);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFailed(DataTask task) {
		// A failed request only restores the layout and leaves the previous price shown.
		priceLayout.setVisibility(View.VISIBLE);
		bar.setVisibility(View.GONE);
	}

	@Override
	public void onRequestCanceled(DataTask task) {
		// A cancelled request does the same as a failed one.
		priceLayout.setVisibility(View.VISIBLE);
		bar.setVisibility(View.GONE);
	}
}
