/*
 * Hotel search form where the user picks a destination and a date range, then starts a search. The
 * pickers are launched with request codes, and onActivityResult copies their results into fields
 * and labels. The search button saves those fields to SharedPreferences and opens a list, detail
 * or map screen chosen by mType. initView reads the saved values back on the next start, so the
 * saved and restored keys must match. The host activity must implement both listener interfaces
 * cast in onAttach.
 */
package com.calterio.mfwapp.fragment.hotel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterio.mfwapp.MfwApp;
import com.calterio.mfwapp.R;
import com.calterio.mfwapp.activity.hotel.CalendarViewActivity;
import com.calterio.mfwapp.activity.hotel.HotelDetailActivity;
import com.calterio.mfwapp.activity.hotel.HotelListActivity;
import com.calterio.mfwapp.activity.hotel.HotelMapActivity;
import com.calterio.mfwapp.activity.search.MddSearchActivity;
import com.calterio.mfwapp.base.BaseFragment;
import com.calterio.mfwapp.listener.OnActionBarClickListener;
import com.calterio.mfwapp.listener.OnFragmentSwitchListener;
import com.calterio.mfwapp.utility.DateTimeUtility;
import com.calterio.mfwapp.utility.SharedPreferencesUtil;

public class HotelSearchFragment extends BaseFragment implements OnClickListener {
	private static HotelSearchFragment mFragment;
	private OnFragmentSwitchListener mFragmentSwitchListener;
	private OnActionBarClickListener mActionBarClickListener;
	private TextView mDateText, mCityText;
	private ImageView mSaleImg, mToLeftMenuImg;
	/**
	 * mType selects the screen the search button opens; it is set to TYPE_CITY in initView and
	 * replaced by a saved or picked type.
	 */
	private String mDate, mCityValue, mCityName, mMddId, mType;
	private String mStartTime, mEndTime;
	private int mTimeNum;

	public static final int REQUEST_CITY_CODE = 1001;
	/**
	 * The city picker is launched with REQUEST_KEY_CODE; its result fills mCityValue, mCityName,
	 * mType and mMddId.
	 */
	public static final int REQUEST_KEY_CODE = 2001;
	public static final int REQUEST_DATE_CODE = 3001;

	public static final String TYPE_CITY = "city";
	public static final String TYPE_HOTEL = "hotel";
	public static final String TYPE_AREA = "area";

	public static final String KEY_CITY = "key_city";
	public static final String VALUE_CITY = "value_city";
	public static final String DATE_TEXT = "date_text";
	public static final String DATE_VALUE = "date_value";
	/**
	 * KEY_CITY also acts as a marker: saved values are restored only when it holds a non-empty
	 * string.
	 */
	private static final String KEY_TYPE = "key_type";
	private static final String KEY_MDD_ID = "key_mdd_id";

	public static HotelSearchFragment getInstance() {
		if (null == mFragment) {
			mFragment = new HotelSearchFragment();
		}
		return mFragment;
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_hotel_search;
	}

	@Override
	public void initView() {
		if (null != mView) {
			TextView textView = (TextView) mView.findViewById(R.id.topbar_centertext);
			textView.setText("酒店");

			mSaleImg = (ImageView) mView.findViewById(R.id.topbar_rightbutton_image);
			mSaleImg.setImageResource(R.drawable.ic_sale);
			mSaleImg.setOnClickListener(this);

			mToLeftMenuImg = (ImageView) mView.findViewById(R.id.topbar_leftbutton_image);
			mToLeftMenuImg.setImageResource(R.drawable.ic_home_mfw);
			mToLeftMenuImg.setOnClickListener(this);

			mCityText = (TextView) mView.findViewById(R.id.hotel_city_value);
			mDateText = (TextView) mView.findViewById(R.id.hotel_date);
			// The default comes first, so a restore with no saved type still falls back to the
			// city list.
			mType = TYPE_CITY;

			if (!TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getActivity()).getString(KEY_CITY))) {
				String durationDate = SharedPreferencesUtil.getInstance(getActivity()).getString(DATE_VALUE);
				// Restoring happens only when DateTimeUtility.compareToToday returns true for the
				// saved start date; otherwise both labels keep their layout text and mStartTime
				// stays null.
				if (DateTimeUtility.compareToToday(durationDate)) {
					// Only the start date is restored; mEndTime stays null until the calendar
					// returns a range.
					mStartTime = SharedPreferencesUtil.getInstance(getActivity()).getString(DATE_VALUE);
					mCityValue = SharedPreferencesUtil.getInstance(getActivity()).getString(VALUE_CITY);
					String savedType = SharedPreferencesUtil.getInstance(getActivity()).getString(KEY_TYPE);
					if (!TextUtils.isEmpty(savedType)) {
						mType = savedType;
					}
					mMddId = SharedPreferencesUtil.getInstance(getActivity()).getString(KEY_MDD_ID);
					mCityName = SharedPreferencesUtil.getInstance(getActivity()).getString(KEY_CITY);
					mCityText.setText(SharedPreferencesUtil.getInstance(getActivity()).getString(KEY_CITY));

					mDateText.setText(SharedPreferencesUtil.getInstance(getActivity()).getString(DATE_TEXT));
					// Falls back to today's date plus a one-night suffix when a start date was
					// saved without its display text.
					if (TextUtils.isEmpty(SharedPreferencesUtil.getInstance(getActivity()).getString(DATE_TEXT))) {
						mDateText.setText(CalendarViewActivity.getDateString() + "住1晚");
					}
				}
			} else {
				mDateText.setText(CalendarViewActivity.getDateString() + "住1晚");
			}

			mView.findViewById(R.id.hotel_select_city).setOnClickListener(this);
			mView.findViewById(R.id.hotel_select_time).setOnClickListener(this);

			mView.findViewById(R.id.hotel_search_btn).setOnClickListener(this);
			mView.findViewById(R.id.hotel_search_nearby).setOnClickListener(this);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mFragmentSwitchListener = (OnFragmentSwitchListener) activity;
			mActionBarClickListener = (OnActionBarClickListener) activity;
		} catch (ClassCastException e) {
			// Both casts share one try block, so an activity missing either interface makes
			// onAttach fail.
			throw new ClassCastException(activity.toString() + " must implement OnFragmentSwitchListener");
		}
	}

	@Override
	public String getPageName() {
		return null;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.topbar_leftbutton_image:
				if (null != mActionBarClickListener) {
					mActionBarClickListener.onActionBarClick("", "");
				}
				break;
			case R.id.topbar_rightbutton_image:
				if (null != mFragmentSwitchListener) {
					mFragmentSwitchListener.onFragmentSwitch(1, null);
				}
				break;
			case R.id.hotel_search_btn:
				// With no city label, a warning dialog appears and nothing is saved or launched.
				if (TextUtils.isEmpty(mCityText.getText().toString())) {
					showDialog();
				} else {
                    // 未选择日期时默认使用当天
                    if (TextUtils.isEmpty(mStartTime)) {
                        mStartTime = CalendarViewActivity.getDateString();
                        // Keeps only the text before the first '('; for example "ab(cd)" becomes
                        // "ab", and a string with no '(' is kept whole.
                        if (mStartTime.contains("(")) {
                            mStartTime = mStartTime.substring(0, mStartTime.indexOf("("));
                        }
                    }
                    // 查询条件保存至下次用户默认启动时使用
					SharedPreferencesUtil.getInstance(getActivity()).putString(KEY_CITY, mCityText.getText().toString());
					SharedPreferencesUtil.getInstance(getActivity()).putString(VALUE_CITY, mCityValue);
					SharedPreferencesUtil.getInstance(getActivity()).putString(DATE_TEXT, mDateText.getText().toString());
					SharedPreferencesUtil.getInstance(getActivity()).putString(DATE_VALUE, mStartTime);
					SharedPreferencesUtil.getInstance(getActivity()).putString(KEY_TYPE, mType);
					SharedPreferencesUtil.getInstance(getActivity()).putString(KEY_MDD_ID, mMddId);

					// 根据查询条件启动下一个界面
					if (mType.equals(TYPE_CITY)) {
						// Passes both the label shown to the user and the raw start and end
						// values; mEndTime is null when no range was picked this session.
						HotelListActivity.launch(getActivity(), mCityValue, mCityText.getText().toString(), mDateText
								.getText()
								.toString(), mStartTime, mEndTime);
					} else if (mType.equals(TYPE_HOTEL)) {
						HotelDetailActivity.launch(getActivity(), mCityValue, mStartTime, mEndTime, false);
					} else if (mType.equals(TYPE_AREA)) {
						// mMddId and mCityName come from the city picker result or the restored search.
						HotelMapActivity.launch(getActivity(), 1, mMddId, mCityValue, mCityName, -1, -1);
					}
				}
				break;
			case R.id.hotel_search_nearby:
				// A coordinate of -1 counts as an unknown location; the nearby map opens with mode
				// 0 only when both are known, otherwise the click does nothing.
				if (MfwApp.getInstance().getCurrentLat() != -1 && MfwApp.getInstance().getCurrentLng() != -1)
					HotelMapActivity.launch(getActivity(), 0, "", "", "", MfwApp.getInstance().getCurrentLat(),
							MfwApp.getInstance().getCurrentLng());
				break;
			case R.id.hotel_select_city:
				// The picker result comes back through onActivityResult under REQUEST_KEY_CODE.
				MddSearchActivity.launch(this, "FEED_for_list", REQUEST_KEY_CODE);
				break;
			case R.id.hotel_select_time:
				CalendarViewActivity.launch(this, REQUEST_DATE_CODE);
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed picker leaves every field and label as it was.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		if (requestCode == REQUEST_DATE_CODE) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				mDate = bundle.getString("key_date_text");
				mTimeNum = bundle.getInt("key_day_count");
				// The calendar's start and end replace any restored or default start date.
				mStartTime = bundle.getString("key_day_start");
				mEndTime = bundle.getString("key_day_end");
				mDateText.setText(mDate);
			}
		} else if (requestCode == REQUEST_KEY_CODE) {
			if (data != null) {
				mCityValue = data.getStringExtra("keyValue");
				mCityName = data.getStringExtra("keyName");
				mType = data.getStringExtra("keyType");
				mMddId = data.getStringExtra("keyMddId");
				// An empty name leaves the label unchanged, although the value, type and id above
				// have already been replaced.
				if (!TextUtils.isEmpty(mCityName)) {
					mCityText.setText(mCityName);
				}
			}
		}
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("警告!");
		builder.setMessage("请选择所在区域").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The dialog's single button only dismisses it, leaving the form as it was.
				dialog.cancel();
			}
		});

		builder.create();
		builder.show();
	}
}
