package com.calterio.mfwapp.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView with pull-to-refresh and load-more. Its own refresh header is always the list's first
 * header (position 0); the load-more footer is added with the adapter, after any footer the caller
 * added before. Pulling down past the header's height and releasing calls
 * {@link IXListViewListener#onRefresh()}; while load-more is on, pulling up at the end or tapping the
 * footer calls {@link IXListViewListener#onLoadMore()}. The caller ends them with
 * {@link #stopRefresh()} and {@link #stopLoadMore()}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	// A pull up further than this (px) loads more on release.
	private static final int PULL_LOAD_MORE_DELTA = 50;
	// Finger travel is damped by this factor.
	private static final float OFFSET_RATIO = 1.8f;

	/**
	 * -1 means no gesture is under way; it is set again at the end of every gesture.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	private int mTotalItemCount;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list listens to its own scrolling; a caller's listener gets every call passed on.
		super.setOnScrollListener(this);
		mHeaderView = new XListViewHeader(context);
		// Added in the constructor, before any header a caller can add, so it is always position
		// 0.
		addHeaderView(mHeaderView);
		mFooterView = new XListViewFooter(context);
		// Load-more is off until the caller turns it on.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, last, so it stays below the caller's own footers.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Only the content is hidden; the header view itself stays as position 0.
		mHeaderView.setContentVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Turning load-more on drops a load still marked as running, so a later stopLoadMore
			// does nothing.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The caller's listener is kept and fed from onScroll, so the list stays the real listener
		// and mTotalItemCount keeps updating.
		mScrollListener = l;
	}

	/**
	 * Refreshes as a pull would: shows the header refreshing (when pull-refresh is on) and calls
	 * onRefresh. Does nothing while a refresh is already running.
	 */
	public void startRefresh() {
		// mPullRefreshing is set even when pull-refresh is off, so stopRefresh must still be
		// called before the next refresh can start.
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		if (mEnablePullRefresh) {
			mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
			// Opens to the content height, the height resetHeaderHeight holds it at while
			// refreshing.
			mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
			setSelection(0);
		}
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * Brings the row at position (the refresh header counted as 0) to the top of the list.
	 */
	public void requestPositionToScreen(int position, boolean smooth) {
		if (smooth) {
			smoothScrollToPositionFromTop(position, 0);
		} else {
			setSelectionFromTop(position, 0);
		}
	}

	private void startLoadMore() {
		// A tap and a pull can both get here; only the first load runs until stopLoadMore.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		// delta is already damped. A result below 0 is clamped to 0 by setVisibleHeight.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (!mPullRefreshing) {
			mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
		// Keeps the list at its top, so the growing header stays in sight.
		setSelection(0);
	}

	/** Lets the header slide back: to its full height while refreshing, else out of sight. */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below its content height stays put; only the part
		// pulled beyond it slides back.
		if (mPullRefreshing && height <= mHeaderView.getContentHeight()) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderView.getContentHeight() : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// Visible 300 and content 200 while refreshing: scroll from 300 by -100 down to 200.
		// computeScroll applies each step.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// delta is positive when pulling up.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (!mPullLoading) {
			mFooterView.setState(height > PULL_LOAD_MORE_DELTA ? XListViewFooter.STATE_READY
					: XListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If no ACTION_DOWN was seen, the first event becomes the start, so its delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header is open, moves either way resize it, so a push up closes it before
			// the list scrolls. A 90 px pull opens 50 px.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// At the top: pulling down opens the header.
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// At the end: pulling up stretches the footer.
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			break;
		// Up, cancel and every other action end the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					// Set before onRefresh, so a stopRefresh made inside the listener takes
					// effect.
					mPullRefreshing = true;
					mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			// mTotalItemCount includes headers and footers, so the last position is the load-more
			// footer.
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			// One Scroller serves both views. mScrollBack says which one the current scroll
			// drives, and a new reset replaces a running one.
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			// Keeps frames coming until the scroll ends.
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Recorded for the end-of-list checks in onTouchEvent.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
