package com.calterio.mfwapp.view.quickreturn;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;

/**
 * Scroll listener that slides a header and/or footer view out of sight as the list is scrolled
 * towards its end and back in as it is scrolled back, by up to the given distances. A quick-return
 * view that was hidden (INVISIBLE or GONE) is shown again once the user drags the list.
 */
public class QuickReturnListViewOnScrollListener implements AbsListView.OnScrollListener {
	private final QuickReturnType mQuickReturnType;
	private final View mHeader;
	private final int mMinHeaderTranslation;
	private final View mFooter;
	private final int mMinFooterTranslation;

	private int mPrevScrollY = 0;
	private int mHeaderDiffTotal = 0;
	private int mFooterDiffTotal = 0;
	private boolean mUserScrolling;
	// Heights of the rows seen so far, by position, to work out how far the list has scrolled.
	private final SparseIntArray mItemHeights = new SparseIntArray();

	/**
	 * @param headerTranslation how far the header moves up to hide (px, positive or negative)
	 * @param footerTranslation how far the footer moves down to hide (px)
	 */
	public QuickReturnListViewOnScrollListener(QuickReturnType quickReturnType, View headerView,
			int headerTranslation, View footerView, int footerTranslation) {
		mQuickReturnType = quickReturnType;
		mHeader = headerView;
		// Fixed signs let callers pass either sign. The header moves between -|h| and 0; the
		// footer moves down by up to |f|.
		mMinHeaderTranslation = -Math.abs(headerTranslation);
		mFooter = footerView;
		mMinFooterTranslation = Math.abs(footerTranslation);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a finger drag counts; a fling leaves hidden views hidden.
		mUserScrolling = scrollState == SCROLL_STATE_TOUCH_SCROLL;
	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int scrollY = getScrollY(listView, firstVisibleItem);
		// Positive when the list moves back toward its start.
		int diff = mPrevScrollY - scrollY;
		mPrevScrollY = scrollY;
		if (diff == 0) {
			return;
		}
		boolean moveHeader = mQuickReturnType != QuickReturnType.FOOTER;
		boolean moveFooter = mQuickReturnType != QuickReturnType.HEADER;

		if (moveHeader && mHeader != null) {
			// diff < 0: content moves up, the header slides up out of sight.
			mHeaderDiffTotal = Math.max(Math.min(mHeaderDiffTotal + diff, 0), mMinHeaderTranslation);
			// The total stays between the minimum and 0. With 120px, scrolling down 50px gives
			// -50, and further scrolling stops at -120.
			mHeader.setTranslationY(mHeaderDiffTotal);
			showIfDragged(mHeader);
		}
		if (moveFooter && mFooter != null) {
			mFooterDiffTotal = Math.max(Math.min(mFooterDiffTotal + diff, 0), -mMinFooterTranslation);
			// The footer total is kept negative like the header's and flipped here, so the footer
			// moves down.
			mFooter.setTranslationY(-mFooterDiffTotal);
			showIfDragged(mFooter);
		}
	}

	private void showIfDragged(View v) {
		if (mUserScrolling && v.getVisibility() != View.VISIBLE) {
			v.setVisibility(View.VISIBLE);
		}
	}

	private int getScrollY(AbsListView listView, int firstVisibleItem) {
		View first = listView.getChildAt(0);
		if (first == null) {
			return 0;
		}
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			mItemHeights.put(firstVisibleItem + i, child.getHeight());
		}
		int scrollY = -first.getTop();
		for (int i = 0; i < firstVisibleItem; i++) {
			// A row never seen on screen counts as the height of the first visible row, so scrollY
			// is an estimate until every row before it has been seen.
			scrollY += mItemHeights.get(i, first.getHeight());
		}
		return scrollY;
	}
}
