/*
 * Wraps the inflated footer layout in an outer LinearLayout, and XListView drives it through a few
 * package calls. setState switches between the hint and the progress bar. setBottomMargin
 * stretches the content during a pull-up and while the Scroller springs it back. hide and show
 * collapse or restore the content when load-more is turned off or on.
 */
package com.calterio.mfwapp.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calterio.mfwapp.R;

/**
 * The load-more footer of {@link XListView}: a hint to tap or pull up, a progress bar while
 * loading. Hidden (height 0) while load-more is off.
 */
class XListViewFooter extends LinearLayout {
	/**
	 * READY means a release would load more; NORMAL and READY differ only in the hint text.
	 */
	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_LOADING = 2;

	private View mContent;
	private ProgressBar mProgressBar;
	private TextView mHintView;

	XListViewFooter(Context context) {
		super(context);
		// The layout is inflated with no parent, so its layout params are given explicitly when it
		// is added to this view.
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		addView(moreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mContent = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = (ProgressBar) moreView.findViewById(R.id.xlistview_footer_progressbar);
		mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	void setState(int state) {
		if (state == STATE_LOADING) {
			// While loading, only the progress bar shows. Every other state shows the hint
			// instead.
			mHintView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mProgressBar.setVisibility(View.INVISIBLE);
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	/** How far the footer is stretched by a pull up. */
	void setBottomMargin(int height) {
		// A pull back down can make the sum negative. Clamping keeps the margin at 0 or more, so
		// getBottomMargin never reports a negative stretch.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
		lp.bottomMargin = height;
		mContent.setLayoutParams(lp);
	}

	int getBottomMargin() {
		return ((LinearLayout.LayoutParams) mContent.getLayoutParams()).bottomMargin;
	}

	/**
	 * Height 0 together with GONE makes the footer take no room. show restores the wrap-content
	 * height.
	 */
	void hide() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
		lp.height = 0;
		mContent.setLayoutParams(lp);
		mContent.setVisibility(View.GONE);
	}

	void show() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContent.getLayoutParams();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mContent.setLayoutParams(lp);
		mContent.setVisibility(View.VISIBLE);
	}
}
