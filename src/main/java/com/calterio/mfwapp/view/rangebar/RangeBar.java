/*
 * All geometry is derived on each use from width, padding and density, and drawing and touch share
 * tickX and nearestTick. While a finger is down, the chosen thumb follows mDragX, held between the
 * bar's end and the other thumb's tick. Indexes change only on ACTION_UP, when release snaps the
 * thumb to a tick and notifies the listener.
 */
package com.calterio.mfwapp.view.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of labelled ticks with two thumbs that choose a range of them. A thumb is dragged and
 * lands on the nearest tick; the thumbs never cross. When a drag ends with other indexes than
 * before, the listener is told the new left and right tick index.
 */
public class RangeBar extends View {

	public interface OnRangeBarChangeListener {
		void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
	}

	private static final int NONE = 0, LEFT = 1, RIGHT = 2;

	/**
	 * The two default ticks keep tickX from dividing by zero before setStrTick. mLeftIndex <=
	 * mRightIndex holds throughout.
	 */
	private String[] mTicks = new String[] { "", "" };
	private int mLeftIndex = 0;
	private int mRightIndex = 1;
	/** The dragged thumb and where it is while the finger is down. */
	private int mDragging = NONE;
	private float mDragX;
	private OnRangeBarChangeListener mListener;

	private final float mDensity;
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mThumbEdgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RangeBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
		mLinePaint.setColor(Color.rgb(0xCC, 0xCC, 0xCC));
		mLinePaint.setStrokeWidth(2 * mDensity);
		mRangePaint.setColor(Color.rgb(0xF2, 0x94, 0x06));
		mRangePaint.setStrokeWidth(3 * mDensity);
		mThumbPaint.setColor(Color.WHITE);
		mThumbEdgePaint.setColor(Color.rgb(0xF2, 0x94, 0x06));
		mThumbEdgePaint.setStyle(Paint.Style.STROKE);
		mThumbEdgePaint.setStrokeWidth(2 * mDensity);
		mTextPaint.setColor(Color.rgb(0x66, 0x66, 0x66));
		mTextPaint.setTextSize(12 * mDensity);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** The tick labels, left to right (at least two); both thumbs go to the ends. */
	public void setStrTick(String[] ticks) {
		if (ticks != null && ticks.length >= 2) {
			mTicks = ticks;
			mLeftIndex = 0;
			mRightIndex = ticks.length - 1;
			requestLayout();
			invalidate();
		}
	}

	public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
		mListener = listener;
	}

	public int getLeftIndex() {
		return mLeftIndex;
	}

	public int getRightIndex() {
		return mRightIndex;
	}

	private float thumbRadius() {
		return 10 * mDensity;
	}

	private float barY() {
		return getPaddingTop() + thumbRadius() + 2 * mDensity;
	}

	private float startX() {
		// The 16 dp inset plus the thumb radius keeps the end thumbs and the centred end labels
		// inside the view.
		return getPaddingLeft() + thumbRadius() + 16 * mDensity;
	}

	private float endX() {
		return getWidth() - getPaddingRight() - thumbRadius() - 16 * mDensity;
	}

	private float tickX(int index) {
		// For example, with startX 50, endX 350 and 4 ticks, index 2 sits at 50 + 300 * 2 / 3 =
		// 250.
		return startX() + (endX() - startX()) * index / (mTicks.length - 1);
	}

	private int nearestTick(float x) {
		float step = (endX() - startX()) / (mTicks.length - 1);
		// A view too narrow for a positive step maps every x to tick 0. With step 100 and startX
		// 50, x = 180 rounds 1.3 to tick 1.
		int i = step <= 0 ? 0 : Math.round((x - startX()) / step);
		return Math.max(0, Math.min(mTicks.length - 1, i));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpecMode.getMode(widthMeasureSpec) == MeasureSpecMode.UNSPECIFIED) {
			width = (int) (300 * mDensity);
		}
		// The height stacks top padding, a 2 dp gap, the thumb, 8 dp and one line of text.
		// Subtracting the negative ascent adds the text height.
		int wanted = (int) (barY() + thumbRadius() + 8 * mDensity - mTextPaint.ascent() + mTextPaint.descent())
				+ getPaddingBottom();
		int height;
		switch (MeasureSpecMode.getMode(heightMeasureSpec)) {
		case EXACTLY:
			height = MeasureSpec.getSize(heightMeasureSpec);
			break;
		case AT_MOST:
			height = Math.min(wanted, MeasureSpec.getSize(heightMeasureSpec));
			break;
		default:
			height = wanted;
			break;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = barY();
		canvas.drawLine(startX(), y, endX(), y, mLinePaint);
		// The label baseline sits one ascent below a point 8 dp under the thumb's lower edge.
		float textY = y + thumbRadius() + 8 * mDensity - mTextPaint.ascent();
		for (int i = 0; i < mTicks.length; i++) {
			float x = tickX(i);
			canvas.drawLine(x, y - 4 * mDensity, x, y + 4 * mDensity, mLinePaint);
			canvas.drawText(mTicks[i], x, textY, mTextPaint);
		}
		// The dragged thumb is drawn at the finger rather than at a tick, so the orange range line
		// follows it until release.
		float left = mDragging == LEFT ? mDragX : tickX(mLeftIndex);
		float right = mDragging == RIGHT ? mDragX : tickX(mRightIndex);
		canvas.drawLine(left, y, right, y, mRangePaint);
		for (float x : new float[] { left, right }) {
			canvas.drawCircle(x, y, thumbRadius(), mThumbPaint);
			canvas.drawCircle(x, y, thumbRadius(), mThumbEdgePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb is taken; where both sit on one tick, the side of the touch decides.
			float toLeft = Math.abs(x - tickX(mLeftIndex));
			float toRight = Math.abs(x - tickX(mRightIndex));
			// On a shared tick, a touch at or right of it takes the right thumb, so the pair can
			// be pulled apart either way.
			if (toLeft < toRight || (toLeft == toRight && x < tickX(mLeftIndex))) {
				mDragging = LEFT;
			} else {
				mDragging = RIGHT;
			}
			mDragX = clampDrag(x);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging != NONE) {
				mDragX = clampDrag(x);
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging != NONE) {
				int dragged = mDragging;
				float dropX = clampDrag(x);
				mDragging = NONE;
				// ACTION_CANCEL drops the drag without a new index, and the thumb is redrawn at
				// its old tick.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					release(dragged, nearestTick(dropX));
				}
				invalidate();
			}
			return true;
		default:
			return false;
		}
	}

	/** Keeps the dragged thumb between the bar's end and the other thumb. */
	private float clampDrag(float x) {
		if (mDragging == LEFT) {
			// The left thumb may reach the right thumb's tick but not pass it, so both can rest on
			// one tick.
			return Math.max(startX(), Math.min(x, tickX(mRightIndex)));
		}
		return Math.min(endX(), Math.max(x, tickX(mLeftIndex)));
	}

	private void release(int thumb, int index) {
		int left = mLeftIndex;
		int right = mRightIndex;
		if (thumb == LEFT) {
			// Bounding by the other thumb's index keeps left <= right whatever index is passed in.
			mLeftIndex = Math.min(index, mRightIndex);
		} else {
			mRightIndex = Math.max(index, mLeftIndex);
		}
		// Only real changes are reported: a drag that snaps back to its old tick notifies nothing.
		if ((left != mLeftIndex || right != mRightIndex) && mListener != null) {
			mListener.onIndexChangeListener(this, mLeftIndex, mRightIndex);
		}
	}
}
