package com.calterio.mfwapp.utility;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time text: a moment shown to the user, and whether a saved date is still to come.
 */
public class DateTimeUtility {

	/**
	 * A moment (milliseconds) as text: style 0 gives "yyyy-MM-dd HH:mm", any other style the date
	 * alone, "yyyy-MM-dd".
	 */
	public static String formatDateTime(long millis, int style) {
		String pattern = style == 0 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
		// Locale.CHINA keeps the digits and the pattern fixed whatever the device language.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/**
	 * True when the date ("yyyy-MM-dd") is today or later; false for an earlier, empty or
	 * unreadable date.
	 */
	public static boolean compareToToday(String date) {
		if (TextUtils.isEmpty(date)) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Strict parsing: an out-of-range field such as month 13 fails instead of rolling into the
		// next year.
		format.setLenient(false);
		try {
			Date day = format.parse(date.trim());
			Calendar today = Calendar.getInstance();
			// Midnight today in the device's time zone, so a date equal to today counts as still
			// to come.
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			return !day.before(today.getTime());
		} catch (ParseException e) {
			return false;
		}
	}
}
