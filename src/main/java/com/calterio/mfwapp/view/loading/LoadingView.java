package com.calterio.mfwapp.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A progress spinner laid over a screen's content while it loads: showProgress shows it,
 * hideProgress hides it.
 */
public class LoadingView extends FrameLayout {

	private final ProgressBar mProgress;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgress = new ProgressBar(context);
		// The spinner stays centred whatever the overlay's size.
		addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void showProgress() {
		setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		mProgress.setVisibility(View.GONE);
		// The overlay goes GONE too, so it stops covering the content and takes no room in the
		// layout.
		setVisibility(View.GONE);
	}
}
