/*
 * Hotel booking search screen that collects a city and a stay date and then opens the hotel list.
 * The starting city and date come from the launch extras, then from push extras, and are finally
 * overridden by the last saved search when DateTimeUtility.compareToToday accepts its saved date.
 * The city and date pickers are separate activities whose results come back through
 * onActivityResult into the shared fields. The search button saves the current choice to
 * SharedPreferences, which the next onCreate reads, and then launches HotelListActivity. A second
 * button opens a web page of nearby hotels built from the app's current coordinates.
 */
package com.calterio.mfwapp.activity.grogshop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.common.MfwBaseActivity;
import com.calterio.mfwapp.activity.hotel.CalendarViewActivity;
import com.calterio.mfwapp.activity.hotel.HotelListActivity;
import com.calterio.mfwapp.activity.html5.Html5Activity;
import com.calterio.mfwapp.utility.DateTimeUtility;
import com.calterio.mfwapp.utility.SharedPreferencesUtil;

/**
 * 预订首页
 */
public class GrogShopActivity extends MfwBaseActivity implements
		View.OnClickListener {

	/**
	 * Request codes passed to the picker activities and matched in onActivityResult to decide
	 * which fields the returned bundle fills.
	 */
	public static final int REQUEST_CITY_CODE = 1001;
	public static final int REQUEST_DATE_CODE = 3001;
	public static final int REQUEST_KEY_CODE = 2001;

	/**
	 * Keys for both the launch extras and the SharedPreferences entries that hold the last search.
	 */
	public static final String KEY_CITY = "key_city";
	public static final String VALUE_CITY = "val_city";
	public static final String DATE_TEXT = "date_text";
	public static final String DATE_VALUE = "date_value";
	private TextView mCity;
	private TextView mDate;
	/**
	 * Start and end dates sent to the hotel list; mEndTime is only set by a date picker result, so
	 * it stays null until a date is picked.
	 */
	private String mStartTime;
	private String mEndTime;
	private int mTimeNum;
	private String mCityValue;
	private String dateText;
	private String mKeyValue;

	/**
	 * onCreate applies the city text and value only when both are non-empty.
	 */
	public static void launch(Context context, String key, String value) {
		Intent intent = new Intent(context, GrogShopActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		intent.putExtra(KEY_CITY, key);
		intent.putExtra(VALUE_CITY, value);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activtity_grogshop);
		findViewById(R.id.grogshop_select_city).setOnClickListener(this);
		findViewById(R.id.grogshop_select_time).setOnClickListener(this);
		findViewById(R.id.grogshop_search_btn).setOnClickListener(this);
		findViewById(R.id.grogshop_search_history).setOnClickListener(this);

		mCity = (TextView) findViewById(R.id.grogshop_city_value);
		mDate = (TextView) findViewById(R.id.grogshop_date);
		TextView centerText = (TextView) findViewById(R.id.topbar_centertext);
		centerText.setText("预定酒店");
		Intent intent = getIntent();
		String cityTxt = intent.getStringExtra(KEY_CITY);
		String cityValue = intent.getStringExtra(VALUE_CITY);
		if (!TextUtils.isEmpty(cityTxt) && !TextUtils.isEmpty(cityValue)) {
			mCity.setText(cityTxt);
			mCityValue = cityValue;
		}

		// Push extras win over the launch extras whenever a push city id is present.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras() != null
				&& getIntent().getExtras().getString(
						"push_hotel_city_id") != null) {
			cityTxt = getIntent().getExtras().getString(
					"push_hotel_city_name");
			mCityValue = getIntent().getExtras().getString(
					"push_hotel_city_id");
			mKeyValue = getIntent().getExtras().getString(
					"push_hotel_key_value");

			String keyText = getIntent().getExtras().getString(
					"push_hotel_key_text");
			mStartTime = getIntent().getExtras().getString(
					"push_hotel_date");
			dateText = getIntent().getExtras().getString(
					"push_hotel_night");

			mCity.setText(cityTxt);
			// Shows the pushed start date with the night text in brackets, for example start "S"
			// and nights "N" give "S(N)".
			mDate.setText(mStartTime + "(" + dateText + ")");

		} else {
			mDate.setText(CalendarViewActivity.getDateString());
		}

		// Runs last in onCreate, so a saved search overrides both the launch and the push values.
		// It only applies when a city name was saved and its date passes compareToToday.
		if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(this)
				.getString(KEY_CITY))) {
			String value = SharedPreferencesUtil.getInstance(this).getString(
					DATE_VALUE);
			if (DateTimeUtility.compareToToday(value)) {
				mStartTime = SharedPreferencesUtil.getInstance(this).getString(
						DATE_VALUE);
				mCityValue = SharedPreferencesUtil.getInstance(this).getString(
						VALUE_CITY);
				mCity.setText(SharedPreferencesUtil.getInstance(this).getString(
						KEY_CITY));
				mDate.setText(SharedPreferencesUtil.getInstance(this).getString(
						DATE_TEXT));
			}

		}

	}

	/**
	 * Base address for the nearby-hotels page; the lat and lng query parameters are appended on
	 * click.
	 */
	private String url = "http://m.travelapp.example/hotel/index.php/hotel_map?";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.grogshop_select_city:
			SearchActivity.launch(this, REQUEST_CITY_CODE);
			break;
		case R.id.grogshop_select_time:

			CalendarViewActivity.launch(this, REQUEST_DATE_CODE);
			break;
		case R.id.grogshop_search_btn:

			// The city shown is the only required field; without it a warning dialog appears and
			// no search starts.
			if (TextUtils.isEmpty(mCity.getText().toString())) {
				showDialog();
				break;
			}
			// With no date picked, the default date string is used up to its first "(", so "A(B)"
			// becomes "A".
			if (TextUtils.isEmpty(mStartTime)) {
				mStartTime = CalendarViewActivity.getDateString();
				if (mStartTime.contains("(")) {
					mStartTime = mStartTime.substring(0, mStartTime
							.indexOf("("));
				}
			}

			// These four values are saved before launching, so the next visit to this screen can
			// restore the same search.
			SharedPreferencesUtil.getInstance(this).putString(KEY_CITY,
					mCity.getText().toString());
			SharedPreferencesUtil.getInstance(this).putString(VALUE_CITY,
					mCityValue);
			SharedPreferencesUtil.getInstance(this).putString(DATE_TEXT,
					mDate.getText().toString());
			SharedPreferencesUtil.getInstance(this).putString(DATE_VALUE,
					mStartTime);
			HotelListActivity.launch(this, mCityValue, mCity.getText()
					.toString(), mDate.getText().toString(), mStartTime,
					mEndTime);
			break;
		case R.id.grogshop_search_history:

			String nearbyUrl = url + "lat=" + MfwApp.getInstance().getCurrentLat()
					+ "&lng=" + MfwApp.getInstance().getCurrentLng();
			Html5Activity.launch(this, "附近的酒店", nearbyUrl);

			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed picker leaves every field unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_KEY_CODE) {

			Bundle bundle = data.getExtras();
			if (bundle != null) {
				@SuppressWarnings("unused")
				String keyName = bundle.getString("keyName");
				String keyValue = bundle.getString("keyValue");
				mKeyValue = keyValue;
			}
		} else if (requestCode == REQUEST_CITY_CODE) {

			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String cityName = bundle.getString("keyName");
				String cityValue = bundle.getString("keyValue");
				mCityValue = cityValue;
				// Picking a new city clears any key value chosen for the previous city.
				mKeyValue = "";
				mCity.setText(cityName);
			}
		} else if (requestCode == REQUEST_DATE_CODE) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				dateText = bundle.getString("key_date_text");
				mTimeNum = bundle.getInt("key_day_count");
				mStartTime = bundle
						.getString("key_day_start");
				mEndTime = bundle.getString("key_day_end");
				mDate.setText(dateText);
			}
		}
	}

	/**
	 * Blocks the search when no city is set; the single button only closes the dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("警告!");
		builder.setMessage("请选择所在区域")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create();
		builder.show();
	}

}
