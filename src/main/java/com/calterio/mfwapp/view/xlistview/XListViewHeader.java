package com.calterio.mfwapp.view.xlistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calterio.mfwapp.R;

/**
 * The pull-to-refresh header of {@link XListView}: an arrow and hint while pulled, a progress bar
 * while refreshing, and the last refresh time. Its visible height is that of its container.
 */
class XListViewHeader extends LinearLayout {
	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	private LinearLayout mContainer;
	private View mContent;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;
	private int mState = STATE_NORMAL;

	XListViewHeader(Context context) {
		super(context);
		// The container starts at height 0, so the header takes no room until the list is pulled.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mContent = mContainer.findViewById(R.id.xlistview_header_content);
		// Looked up from this view, which also searches the container inside it.
		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mTimeTextView = (TextView) findViewById(R.id.xlistview_header_time);
	}

	/** The height the header needs to show all of its content (the refresh threshold). */
	int getContentHeight() {
		// Read from layout params, not measured, so the layout must give the content a fixed
		// height. WRAP_CONTENT or MATCH_PARENT would give -2 or -1.
		return mContent.getLayoutParams().height;
	}

	void setContentVisibility(int visibility) {
		mContent.setVisibility(visibility);
	}

	void setState(int state) {
		// setState runs on every drag move; repeats change nothing, so the arrow and hint are not
		// reset each time.
		if (state == mState) {
			return;
		}
		if (state == STATE_REFRESHING) {
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
			// The arrow points down while pulling and up once releasing would refresh.
			mArrowImageView.setRotation(state == STATE_READY ? 180 : 0);
			mHintTextView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		mState = state;
	}

	void setRefreshTime(String time) {
		// The time is appended to the label as given, with no formatting.
		mTimeTextView.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	void setVisibleHeight(int height) {
		// A drag or a scroll back can go below 0; 0 hides the header fully.
		if (height < 0) {
			height = 0;
		}
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	int getVisibleHeight() {
		// The height last set by setVisibleHeight. It starts at 0 from the constructor.
		return mContainer.getLayoutParams().height;
	}
}
