package com.calterio.mfwapp.view.calendar.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date checks of the price calendar.
 */
public class CalendarUtil {

	/** Whether day ("yyyy-MM-dd"; month and day may lack the leading zero) is today. */
	public static boolean isToday(String day) {
		if (day == null) {
			return false;
		}
		try {
			// Lenient by default, so a single-digit month or day parses, and out-of-range fields
			// roll over instead of failing.
			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(day);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			Calendar now = Calendar.getInstance();
			// Compares year and day of year in the device's time zone, ignoring the time of day.
			return c.get(Calendar.YEAR) == now.get(Calendar.YEAR)
					&& c.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
		} catch (ParseException e) {
			return false;
		}
	}
}
