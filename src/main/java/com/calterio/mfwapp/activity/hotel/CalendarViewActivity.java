/*
 * Builds 90 dates at midnight from today and lists them; onItemClick uses mCheckIn as a two-step
 * state. The first tap stores the check-in index and redraws the list so that row shows "入住"; a
 * later tap must have a larger index, and nights are the index difference. dayText formats every
 * date shown: list rows, hint and result text.
 */
package com.calterio.mfwapp.activity.hotel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.BaseActivity;
import com.calterio.mfwapp.base.MfwBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Check-in and check-out picker for hotel stays: the days from today on; the first tap chooses the
 * check-in day, the next one the check-out day, which must come after it (an earlier or equal day
 * is refused with a hint). Once both are chosen the screen returns RESULT_OK with key_day_start and
 * key_day_end ("yyyy-MM-dd"), key_day_count (nights) and key_date_text ("yyyy-MM-dd(周X)住N晚").
 */
public class CalendarViewActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String KEY_DATE_TEXT = "key_date_text";
	public static final String KEY_DAY_START = "key_day_start";
	public static final String KEY_DAY_END = "key_day_end";
	public static final String KEY_DAY_COUNT = "key_day_count";
	/** How many days from today on can be chosen. */
	private static final int DAYS = 90;
	/**
	 * Indexed by DAY_OF_WEEK - 1, because Calendar numbers Sunday 1 to Saturday 7; Monday (2)
	 * gives index 1, "周一".
	 */
	private static final String[] WEEKDAYS = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private final List<Date> mDays = new ArrayList<Date>();
	/**
	 * -1 means no check-in yet; it is never set back to -1, so after the first tap every tap is
	 * treated as a check-out.
	 */
	private int mCheckIn = -1;
	private TextView mHintText;
	private DayAdapter mAdapter;

	public static void launch(Activity activity, int requestCode) {
		// The answer reaches the activity's onActivityResult with requestCode.
		activity.startActivityForResult(new Intent(activity, CalendarViewActivity.class), requestCode);
	}

	/** Started from the fragment, so that the fragment's onActivityResult gets the answer. */
	public static void launch(Fragment fragment, int requestCode) {
		// A fragment not attached to an activity starts nothing.
		if (fragment.getActivity() != null) {
			fragment.startActivityForResult(new Intent(fragment.getActivity(), CalendarViewActivity.class), requestCode);
		}
	}

	/** Today as "yyyy-MM-dd(周X)". */
	public static String getDateString() {
		return dayText(new Date());
	}

	private static String dayText(Date day) {
		Calendar c = Calendar.getInstance();
		c.setTime(day);
		// A new formatter per call, in Locale.CHINA; a Wednesday gives "yyyy-MM-dd(周三)" with the
		// date filled in.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day) + "(" + WEEKDAYS[c.get(Calendar.DAY_OF_WEEK) - 1] + ")";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_calendar);
		((TextView) findViewById(R.id.topbar_centertext)).setText("选择入住日期");
		ImageView back = (ImageView) findViewById(R.id.topbar_leftbutton_image);
		back.setImageResource(R.drawable.btn_back_selector);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mHintText = (TextView) findViewById(R.id.calendar_hint);
		mHintText.setText("请选择入住日期");

		// Clearing the time makes each entry the start of its day; adding DAY_OF_MONTH rolls over
		// month and year ends, so index 0 is today and index 89 is 89 days later.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		for (int i = 0; i < DAYS; i++) {
			mDays.add(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		ListView list = (ListView) findViewById(R.id.calendar_list);
		mAdapter = new DayAdapter();
		mAdapter.cleanAndRefreshData(mDays);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The first tap may be any row, today included.
		if (mCheckIn < 0) {
			mCheckIn = position;
			mHintText.setText("入住 " + dayText(mDays.get(position)) + "，请选择离店日期");
			((TextView) findViewById(R.id.topbar_centertext)).setText("选择离店日期");
			// Redraws so the chosen row shows "入住" and is activated.
			mAdapter.notifyDataSetChanged();
			return;
		}
		// An equal or earlier day is refused while mCheckIn is kept, so the user can pick again.
		if (position <= mCheckIn) {
			Toast.makeText(this, "离店日期须晚于入住日期", Toast.LENGTH_SHORT).show();
			return;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Example: check-in at index 2 and a tap on index 5 give 3 nights, key_day_end is the day
		// at index 5, and key_date_text is dayText of index 2 followed by "住3晚".
		int nights = position - mCheckIn;
		Intent data = new Intent();
		data.putExtra(KEY_DAY_START, format.format(mDays.get(mCheckIn)));
		data.putExtra(KEY_DAY_END, format.format(mDays.get(position)));
		data.putExtra(KEY_DAY_COUNT, nights);
		data.putExtra(KEY_DATE_TEXT, dayText(mDays.get(mCheckIn)) + "住" + nights + "晚");
		setResult(RESULT_OK, data);
		finish();
	}

	private class DayAdapter extends MfwBaseAdapter<Date> {

		DayAdapter() {
			super(CalendarViewActivity.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every call sets both texts and the activated state, or a
			// reused row would keep an earlier row's marks.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_hotel_calendar_day, parent, false);
			}
			TextView day = (TextView) convertView.findViewById(R.id.calendar_day);
			TextView state = (TextView) convertView.findViewById(R.id.calendar_day_state);
			day.setText(dayText(mList.get(position)));
			boolean chosen = position == mCheckIn;
			// The check-in row shows "入住" even when it is today; today's row otherwise shows "今天",
			// any other row nothing.
			state.setText(chosen ? "入住" : position == 0 ? "今天" : "");
			convertView.setActivated(chosen);
			return convertView;
		}
	}
}
