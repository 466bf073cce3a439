/*
 * onMeasure puts children into lines and records each child's offset and whether it is shown in
 * three parallel arrays. onLayout only replays those arrays, so it relies on a measure with the
 * current children. mReported is cleared whenever a child is added or removed, which limits the
 * more-lines callback to one per change.
 */
package com.calterio.mfwapp.view.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps them into new lines when a line is full. Until
 * showAll() it shows only the first two lines; when more children would need further lines it
 * tells its OnMeasureCompleteListener (hasMore true, and this view's Integer tag, which the
 * callers use to find the view), once after each change of its children.
 */
public class FlowLayout extends ViewGroup {

	private static final int COLLAPSED_LINES = 2;
	private static final float SPACING_DP = 8f;

	private final int mHorizontalSpacing;
	private final int mVerticalSpacing;
	private boolean mShowAll;
	private boolean mReported;
	private OnMeasureCompleteListener mCompleteListener;

	/**
	 * These hold per-child offsets inside the padding and shown flags, indexed like the children.
	 * onMeasure reallocates them when the child count changes.
	 */
	private int[] mLefts = new int[0];
	private int[] mTops = new int[0];
	private boolean[] mShown = new boolean[0];

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp rounded to whole pixels, for example 24 px at density 3, used both between items
		// and between lines.
		int spacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mHorizontalSpacing = spacing;
		mVerticalSpacing = spacing;
	}

	public void setmCompleteListener(OnMeasureCompleteListener listener) {
		mCompleteListener = listener;
	}

	/** Shows every line from now on. */
	public void showAll() {
		mShowAll = true;
		requestLayout();
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		mReported = false;
	}

	@Override
	public void onViewRemoved(View child) {
		super.onViewRemoved(child);
		mReported = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();

		int count = getChildCount();
		if (mShown.length != count) {
			mLefts = new int[count];
			mTops = new int[count];
			mShown = new boolean[count];
		}
		int x = 0;
		int y = 0;
		int line = 1;
		int lineHeight = 0;
		int contentWidth = 0;
		int contentHeight = 0;
		boolean hasMore = false;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			mShown[i] = false;
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			if (x > 0 && x + childWidth > maxLineWidth) {
				y += lineHeight + mVerticalSpacing;
				x = 0;
				lineHeight = 0;
				line++;
			}
			// Children past the collapsed lines are measured but not placed, and their flag stays
			// false.
			if (!mShowAll && line > COLLAPSED_LINES) {
				hasMore = true;
				continue;
			}
			mShown[i] = true;
			mLefts[i] = x;
			mTops[i] = y;
			x += childWidth;
			contentWidth = Math.max(contentWidth, x);
			// Spacing is added after contentWidth is taken, so a line's trailing gap never widens
			// the view.
			x += mHorizontalSpacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			contentHeight = y + lineHeight;
		}

		int width = contentWidth + getPaddingLeft() + getPaddingRight();
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = Math.min(width, widthSize);
		}
		int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);

		if (hasMore && !mReported && mCompleteListener != null) {
			mReported = true;
			final Object tag = getTag();
			// Posting runs the callback after this measure pass, so a listener that requests
			// layout doesn't do so mid-measure. The tag is read now.
			post(new Runnable() {
				@Override
				public void run() {
					if (mCompleteListener != null) {
						mCompleteListener.onFlowLayoutMeasureComplete(true,
								tag instanceof Integer ? (Integer) tag : null);
					}
				}
			});
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The min keeps indexes inside the arrays if children were added since the last measure.
		int count = Math.min(getChildCount(), mShown.length);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (mShown[i]) {
				int left = getPaddingLeft() + mLefts[i];
				int top = getPaddingTop() + mTops[i];
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			} else {
				// Hidden children, both GONE and past the collapsed lines, get an empty frame.
				child.layout(0, 0, 0, 0);
			}
		}
	}
}
