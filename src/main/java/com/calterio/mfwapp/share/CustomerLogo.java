/*
 * Holds a label, click handler and enabled and disabled logo bitmaps.
 */
package com.calterio.mfwapp.share;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	public String label;
	public View.OnClickListener listener;
	public Bitmap disableLogo;
	public Bitmap enableLogo;
}
