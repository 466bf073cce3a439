/*
 * The row builds one view per adapter item whenever the adapter or its data changes and places
 * them edge to edge, shifted left by mScrollOffset. The observer and setAdapter only set
 * mDataChanged and request layout. The next onMeasure, or onLayout if no measure came first,
 * rebuilds the children. Drags change the offset through the gesture detector, and onLayout clamps
 * it to the content on every pass.
 */
package com.calterio.mfwapp.view.horizonlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row: the adapter's views side by side, scrolled sideways by dragging; a
 * tap on a view is reported to the OnItemClickListener with its position. Meant for short lists
 * (every row view is made).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * The scroll distance in px, where 0 shows the first view. It may leave its range during a
	 * drag until onLayout clamps it.
	 */
	private int mScrollOffset;
	/**
	 * The sum of the children's measured widths with no gaps, which onLayout uses as the scroll
	 * limit.
	 */
	private int mContentWidth;
	private boolean mDataChanged;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes onTouchEvent return true, so the view keeps
				// receiving the gesture and onScroll can fire.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, which raises the offset and
				// brings later items in.
				scrollByOffset((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// Only x is tested. The child index is the adapter position because
					// fillChildren adds one child per item, in order.
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mScrollOffset = 0;
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the row at position comes first (as far as the row allows). */
	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// This adds the child's current, already shifted, left edge back into the offset. For
			// example, with padding 10 and offset 50, a child at left 210 gives 210 + 50 - 10 =
			// 250, its place in the unscrolled row.
			mScrollOffset = getChildAt(position).getLeft() + mScrollOffset - getPaddingLeft();
			requestLayout();
		}
	}

	private void scrollByOffset(int dx) {
		mScrollOffset += dx;
		requestLayout();
	}

	private void fillChildren() {
		// Old views are dropped and getView receives null, so each data change rebuilds every row
		// view.
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			fillChildren();
			mDataChanged = false;
		}
		int height = 0;
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
						- getPaddingBottom()), MeasureSpec.AT_MOST);
		mContentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			// WRAP_CONTENT and MATCH_PARENT are both non-positive, so such children are measured
			// unconstrained and can't match the row's width.
			int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, childHeightSpec);
			mContentWidth += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = mContentWidth + getPaddingLeft() + getPaddingRight();
		}
		height += getPaddingTop() + getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mDataChanged) {
			// The data changed after the last measure: make and measure the row views now.
			measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		int room = (right - left) - getPaddingLeft() - getPaddingRight();
		// For example, with room 300 and content 800 the offset stays within 0..500; content
		// narrower than the room pins it to 0.
		mScrollOffset = Math.max(0, Math.min(mScrollOffset, Math.max(0, mContentWidth - room)));
		int x = getPaddingLeft() - mScrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The row's own views don't take the touch: drags scroll the row, taps pick a row.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
