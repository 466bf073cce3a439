/*
 * Shows a hotel's extra-info block on its own screen: launch carries the ext_info JSON text, and
 * onCreate parses it once, putting brief into the content text and adding one HotelDetialListView
 * per facility entry, each filled from a HotelDetailListModelItem.
 */
package com.calterio.mfwapp.activity.grogshop.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.MfwBaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelDetailActivity extends MfwBaseActivity {

	private static final String KEY_DETAIL_JSON = "key_detail_json";
	private LinearLayout detail_list_layout;
	private TextView contentText;

	public static void launch(Context activity, String json) {
		Intent intent = new Intent(activity, HotelDetailActivity.class);
		Bundle bundle = new Bundle();
		// Stored with putSerializable but read back with getStringExtra, which works because the
		// value is a String.
		bundle.putSerializable(KEY_DETAIL_JSON, json);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hoteldetail);

		TextView title = (TextView) findViewById(R.id.topbar_centertext);
		title.setText("酒店更多详情");

		Intent intent = getIntent();
		String json = intent.getStringExtra(KEY_DETAIL_JSON);

		contentText = (TextView) findViewById(R.id.content);
		detail_list_layout = (LinearLayout) findViewById(R.id.detail_list_layout);

		try {
			// An empty or missing extra leaves both the text and the list blank.
			if (!TextUtils.isEmpty(json)) {
				JSONObject object = new JSONObject(json);
				if (object != null) {
					// Without a brief key the content text keeps its layout default.
					if (object.has("brief")) {
						String contentString = object.optString("brief");
						contentText.setText(contentString);
					}
					JSONArray facilityArray = object.optJSONArray("facility");
					// Facility views are added in array order, one per entry.
					if (facilityArray != null && facilityArray.length() > 0) {
						int count = facilityArray.length();
						List<HotelDetailListModelItem> items = new ArrayList<HotelDetailListModelItem>();
						for (int i = 0; i < count; i++) {
							JSONObject ob = facilityArray.getJSONObject(i);
							HotelDetailListModelItem modelItem = new HotelDetailListModelItem();
							modelItem.parseJson(ob);
							items.add(modelItem);
							HotelDetialListView view = new HotelDetialListView(
									this);
							view.setDate(modelItem);
							detail_list_layout.addView(view);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
