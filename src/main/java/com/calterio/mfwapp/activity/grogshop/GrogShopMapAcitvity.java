/*
 * Shows hotel search results on a map by reading SearchGrogShopActiviy.mGrogShopMarkerList once in
 * onCreate, so results loaded after this screen opens are not shown. A tapped marker opens that
 * hotel's detail for the date taken from the launch extras. onCreate, onResume, onPause, onDestroy
 * and onSaveInstanceState are each forwarded to the map view.
 */
package com.calterio.mfwapp.activity.grogshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.grogshop.detail.GropShopDetailActivity;
import com.calterio.mfwapp.activity.grogshop.searchgropshop.GrogShopMarkerItem;
import com.calterio.mfwapp.activity.grogshop.searchgropshop.SearchGrogShopActiviy;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.widget.map.callback.OnGAMarkerClickListener;
import com.calterio.widget.map.model.BaseMarker;
import com.calterio.widget.map.view.GAMapView;

/**
 * 酒店搜索结果地图: the hotels the search has loaded (SearchGrogShopActiviy.mGrogShopMarkerList,
 * each with its price drawn as its icon) as markers; a marker opens the hotel for the stay date.
 */
public class GrogShopMapAcitvity extends MfwBaseActivity implements OnGAMarkerClickListener {

	private static final String KEY_DATE = "date";
	private static final String KEY_NIGHTS = "nights";

	private GAMapView mMap;
	private String mDate;

	/**
	 * No FLAG_ACTIVITY_NEW_TASK is added, so the context is expected to be an Activity.
	 */
	public static void launch(Context context, String date, int nights) {
		Intent intent = new Intent(context, GrogShopMapAcitvity.class);
		intent.putExtra(KEY_DATE, date);
		intent.putExtra(KEY_NIGHTS, nights);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grogshop_map);
		((TextView) findViewById(R.id.topbar_centertext)).setText("酒店地图");
		// Null when launched without a date; it is handed unchanged to the detail screen.
		mDate = getIntent().getStringExtra(KEY_DATE);
		mMap = (GAMapView) findViewById(R.id.grogshop_map);
		mMap.onCreate(savedInstanceState);
		mMap.setOnGAMarkerClickListener(this);
		// With no search list the map opens with no markers.
		if (SearchGrogShopActiviy.mGrogShopMarkerList != null) {
			mMap.addMarkers(SearchGrogShopActiviy.mGrogShopMarkerList, null, true, 50);
		}
	}

	@Override
	public boolean onMarkerClick(BaseMarker marker) {
		// Relies on every marker on this map being a GrogShopMarkerItem; any other kind would
		// throw ClassCastException.
		GrogShopMarkerItem item = (GrogShopMarkerItem) marker;
		GropShopDetailActivity.launch(this, item.mId, mDate, "", false);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMap.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMap.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMap.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMap.onSaveInstanceState(outState);
	}
}
