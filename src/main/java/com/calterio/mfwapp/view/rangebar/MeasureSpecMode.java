package com.calterio.mfwapp.view.rangebar;

import android.view.View;

/**
 * Wraps the View.MeasureSpec mode constants so they can be handled as enum values.
 */
public enum MeasureSpecMode {
	AT_MOST(View.MeasureSpec.AT_MOST), EXACTLY(View.MeasureSpec.EXACTLY), UNSPECIFIED(
			View.MeasureSpec.UNSPECIFIED);
	private final int mModeValue;

	private MeasureSpecMode(int modeValue) {
		mModeValue = modeValue;
	}

	/**
	 * @return The integral value of this mode.
	 */
	public int getModeValue() {
		return mModeValue;
	}

	/**
	 * @param measureSpec
	 *            A spec that contains a mode.
	 * @return The mode contained in {@code measureSpec}.
	 */
	public static MeasureSpecMode getMode(final int measureSpec) {
		final int modeValue = View.MeasureSpec.getMode(measureSpec);

		for (final MeasureSpecMode mode : values()) {
			if (mode.getModeValue() == modeValue) {
				return mode;
			}
		}

		// Reached only if the spec's mode bits match none of the three platform modes.
		return null;
	}
}
