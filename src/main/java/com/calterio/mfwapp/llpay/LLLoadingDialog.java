/*
 * Builds its view in code, a centred row of a spinner and a line of text padded 16 dp; callers get
 * it from createDialog and set the text with setMessage.
 */
package com.calterio.mfwapp.llpay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The LL cashier's loading dialog: a spinner with a line of text.
 */
public class LLLoadingDialog extends Dialog {

	private final TextView mMessage;

	private LLLoadingDialog(Context context) {
		super(context);
		// Has to run before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		// 16 dp in pixels, truncated: a density of 1.5 gives 24.
		int padding = (int) (16 * density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		mMessage = new TextView(context);
		mMessage.setPadding(padding, 0, 0, 0);
		layout.addView(mMessage);
		setContentView(layout);
		// Taps outside do not close it, but the back key still does unless cancelable is turned
		// off.
		setCanceledOnTouchOutside(false);
	}

	public static LLLoadingDialog createDialog(Context context) {
		return new LLLoadingDialog(context);
	}

	public void setMessage(String message) {
		mMessage.setText(message);
	}
}
