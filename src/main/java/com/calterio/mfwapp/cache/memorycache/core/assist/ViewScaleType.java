package com.calterio.mfwapp.cache.memorycache.core.assist;

import android.widget.ImageView;

/**
 * Scale types that can be used for decoding image.
 * 
 */
public enum ViewScaleType {
	/** Scale the image uniformly (maintain the image's aspect ratio) into image's bounds */
	FIT_INSIDE,

	/**
	 * Crop the image from the center, preserving the aspect ratio of the
	 * original image to fill the target image's bounds completely.
	 */
	CROP;

	/**
	 * Defines view scale type by {@link ImageView#getScaleType() ImageView's
	 * visualization param} .
	 * 
	 * @param imageView
	 *            {@link ImageView} to detect scale type from
	 * @return ViewScaleType which appropriate for the passed ImageView
	 */
	public static ViewScaleType fromImageView(ImageView imageView) {
		// Only the FIT_* types and CENTER_INSIDE map to FIT_INSIDE. CENTER, CENTER_CROP, MATRIX
		// and any other type fall through to CROP.
		switch (imageView.getScaleType()) {
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return FIT_INSIDE;
		}
		return CROP;
	}
}
