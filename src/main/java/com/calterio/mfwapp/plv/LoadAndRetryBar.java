package com.calterio.mfwapp.plv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Footer bar of a PullRefreshView: a line of text ("加载更多" when more can be loaded, empty at the
 * end) and a retry button shown after a failed load.
 */
public class LoadAndRetryBar extends LinearLayout {
	private TextView mText;
	private Button mRetryButton;

	public LoadAndRetryBar(Context context) {
		this(context, null);
	}

	public LoadAndRetryBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// 8 dp in pixels: a density of 3.0 gives 24 px.
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		mText = new TextView(context);
		mText.setGravity(Gravity.CENTER);
		addView(mText);
		mRetryButton = new Button(context);
		mRetryButton.setText("重试");
		// Hidden until setState reports a failure while more pages remain.
		mRetryButton.setVisibility(View.GONE);
		addView(mRetryButton);
	}

	public void setRetryButtonOnClickListener(View.OnClickListener listener) {
		mRetryButton.setOnClickListener(listener);
	}

	/** more: a next page can be loaded; retry: the last load failed. */
	void setState(boolean more, boolean retry) {
		// A failure with nothing more to load shows empty text and no button, just as at the end
		// of the list.
		if (more && retry) {
			mText.setText("加载失败");
			mRetryButton.setVisibility(View.VISIBLE);
		} else {
			mText.setText(more ? "加载更多" : "");
			mRetryButton.setVisibility(View.GONE);
		}
	}
}
