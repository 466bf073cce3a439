package com.calterio.mfwapp.utility;

import android.content.Context;

/**
 * Unit conversion and the status bar height.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The added 0.5 makes the cast round to nearest: 3dp at density 1.5 is 4.5 + 0.5, so 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** The platform's status bar height in pixels, or 0 when it has none. */
	public static int getStatusBarHight(Context context) {
		// id is 0 when the platform has no such dimen.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}
}
