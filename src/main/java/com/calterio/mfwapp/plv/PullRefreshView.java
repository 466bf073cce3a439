package com.calterio.mfwapp.plv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with an optional pull-down refresh (setHasHeader: a pull from the top past 80 dp calls
 * onRefresh) and an optional footer LoadAndRetryBar (setHasFooter) for paging: while it offers more,
 * a tap on it, or reaching the end with auto loading on, calls onClickFootView once until the next
 * setFootViewAddMore; after a failure it shows its retry button.
 */
public class PullRefreshView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnClickFootViewListener {
		void onClickFootView();
	}

	private boolean mHasHeader;
	private boolean mHasFooter;
	private boolean mAutoLoading;
	private boolean mMore;
	private boolean mRetry;
	private boolean mLoading;
	private LoadAndRetryBar mFootView;
	private OnRefreshListener mRefreshListener;
	private OnClickFootViewListener mFootListener;
	/**
	 * -1 means the gesture did not start with the first row visible, so it cannot trigger a
	 * refresh.
	 */
	private float mDownY = -1;

	public PullRefreshView(Context context) {
		super(context);
	}

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHasHeader(boolean hasHeader) {
		mHasHeader = hasHeader;
	}

	public void setHasFooter(boolean hasFooter) {
		mHasFooter = hasFooter;
	}

	/** Adds the footer (when setHasFooter(true)); call before setAdapter. */
	public void initView() {
		if (mHasFooter && mFootView == null) {
			mFootView = new LoadAndRetryBar(getContext());
			mFootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadMore();
				}
			});
			addFooterView(mFootView);
		}
		// The view listens to its own scrolling for auto loading; a later setOnScrollListener call
		// replaces this and stops it.
		super.setOnScrollListener(this);
	}

	public LoadAndRetryBar getFootView() {
		return mFootView;
	}

	public void setAutoLoading(boolean autoLoading) {
		mAutoLoading = autoLoading;
	}

	/**
	 * show: the footer is visible; more: a next page can be loaded; retry: the last load failed
	 * (the retry button shows).
	 */
	public void setFootViewAddMore(boolean show, boolean more, boolean retry) {
		mMore = more;
		mRetry = retry;
		// Clears the in-flight flag; until this is called, loadMore calls the listener at most
		// once.
		mLoading = false;
		if (mFootView != null) {
			mFootView.setVisibility(show ? View.VISIBLE : View.GONE);
			mFootView.setState(more, retry);
		}
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnClickFootViewListener(OnClickFootViewListener listener) {
		mFootListener = listener;
	}

	private void loadMore() {
		// Only one load at a time, and none after a failure until the retry state is cleared.
		if (mMore && !mRetry && !mLoading && mFootListener != null) {
			mLoading = true;
			mFootListener.onClickFootView();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True once the last item is on screen, for example first 10 + 5 visible >= 15 total. An
		// empty list never triggers a load.
		if (mAutoLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHasHeader) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start is recorded only when the first row is visible, which does not mean it
				// is fully scrolled in.
				mDownY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				// Measured only between down and up; an upward drag gives a negative value and
				// never refreshes.
				float pulled = mDownY < 0 ? 0 : ev.getY() - mDownY;
				mDownY = -1;
				// 80 dp in pixels: a density of 2.0 gives 160 px.
				if (pulled > 80 * getResources().getDisplayMetrics().density && mRefreshListener != null) {
					mRefreshListener.onRefresh();
				}
				break;
			}
		}
		// Always passed on, so the list still scrolls and taps still work.
		return super.onTouchEvent(ev);
	}
}
