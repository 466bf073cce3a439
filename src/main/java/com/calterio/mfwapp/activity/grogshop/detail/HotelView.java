/*
 * Shows one hotel booking offer as a list row and handles its order button. setDate fills the row
 * from a HotelListModelItem. When the listed price is not real-time, it sends an HTTP request
 * whose JSON reply overwrites the price through the DataRequestObserver callbacks. The order
 * button opens the link given to the constructor, either in an outside viewer or in the in-app web
 * screen, depending on the provider name shown in the row.
 */
package com.calterio.mfwapp.activity.grogshop.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.dataprovider.httpdataprovider.HttpDataTask;
import com.fo.export.model.ModelItem;
import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.authorize.CommonAuth;
import com.calterio.mfwapp.activity.html5.Html5Activity;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelView extends LinearLayout implements DataObserver.DataRequestObserver{
	private TextView nameText;
	private TextView priceText;
	private TextView orderBtn;
	private TextView noticeText;
	private View view;
	private Context mContext = null;
	private String link;
	public HotelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	/**
	 * Only this constructor sets link; rows built from XML keep it null, so their order button
	 * does nothing.
	 */
	public HotelView(Context context,String link) {
		super(context);
		initView(context);
		this.link = link;
		mContext = context;
	}
	
	private void initView(final Context context){
		LayoutInflater inflater =LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.gropshop_list_item,this,true);
		nameText = (TextView)v.findViewById(R.id.hotel_name);
		priceText = (TextView)v.findViewById(R.id.hotel_price);
		orderBtn = (TextView)v.findViewById(R.id.hotel_order);
		noticeText = (TextView)v.findViewById(R.id.hotel_notice);
		this.view = v.findViewById(R.id.hotel_line);
		orderBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(link == null){
					return;
				}
				// The text compared here is the name set by setDate; the two provider names in the
				// code open the link with ACTION_VIEW, and any other name loads it in
				// Html5Activity.
				if(nameText!=null && nameText.getText().toString()!=null && nameText.getText().toString().equals("携程")){
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(link);
					intent.setData(content_url);
					HotelView.this.mContext.startActivity(intent);
				}else if(nameText!=null && nameText.getText().toString()!=null && nameText.getText().toString().equals("Agoda")){
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(link);
					intent.setData(content_url);
					HotelView.this.mContext.startActivity(intent);					
				}else{
					Html5Activity.launch(context, "预订酒店", link, false, "");
				}
			}
		});
		
	}
	public void setLineGone(){
		// INVISIBLE hides the divider but keeps its space in the row.
		view.setVisibility(View.INVISIBLE);
	}
	public void setDate(ModelItem item){
		HotelListModelItem bean = (HotelListModelItem)item;
		nameText.setText(bean.name);
		priceText.setText(bean.price);
		if(!TextUtils.isEmpty(bean.notice)){
			noticeText.setVisibility(VISIBLE);
			noticeText.setText(bean.notice);
		}else{
			noticeText.setVisibility(GONE);
		}
		
		// Only the look and label change when the hotel is full; the click listener stays in
		// place.
		if(bean.is_full){
			orderBtn.setBackgroundResource(R.drawable.hotel_full);
			orderBtn.setText("已满");
		}else{
			orderBtn.setBackgroundResource(R.drawable.btn_order_selector);
			orderBtn.setText("预订");
		}
		if(!bean.is_realtime_price){
			requestHotelTask(bean.fetch_realtime_price_url);	
		}
		
	}
	
	private void requestHotelTask(String url) {
		HttpDataTask task = new HttpDataTask();
		task.requestUrl = url;
		task.httpMethod = 0;
		task.canceler = this;
		// The task is authorized and this view is registered under the task index before the
		// request is sent, so the reply is routed to onRequestSuccess here.
		CommonAuth.auth(task);
		DataObserver.getInstance().addRequestObserver(this, task.index);
		MfwApp.getApp();
		MfwApp.Project_HttpProvider.request(task);
	}
	@Override
	public void onRequestAdded(DataTask dataTask) {
	}

	@Override
	public void onRequestStart(DataTask dataTask) {
	}
	@Override
	public void onRequestSuccess(DataTask dataTask) {
		try {
			HttpDataTask task = (HttpDataTask)dataTask;
			// Decodes the body with the platform default charset. A missing "price" key gives an
			// empty string and blanks the price, while bad JSON is only logged and leaves the
			// listed price.
			String jsonStr = new String(task.data);
			JSONObject json = new JSONObject(jsonStr);
			String p =	json.optString("price");
			priceText.setText(p);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFailed(DataTask dataTask) {
	}

	@Override
	public void onRequestCanceled(DataTask dataTask) {
	}

}
