/*
 * Displays a bitmap under a dimmed mask with a clear crop frame, lets the user pan and pinch-zoom
 * it, and renders the framed area into a new bitmap. init must run first to set the mode, output
 * size, paints and gesture detector. onLayout then sizes the frame from the mode and the bitmap's
 * shape, centres it, and sets the image matrix so the picture just covers the frame. Moves and
 * scale callbacks edit that matrix in place, and on release adjustPan restores the minimum zoom
 * and pushes the image back over the frame.
 */
package com.calterio.mfwapp.activity.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fo.export.foConst;
import com.calterio.mfwapp.utility.DensityUtil;

public class CutImageView extends ImageView implements
		ScaleGestureDetector.OnScaleGestureListener {
	private static final String TAG = "CutImageView";

	// 以dp为单位
	private static final int HORI_WIDTH = 300;
	private static final int HORI_HEIGHT = 225;
	private static final int SQUARE_WIDTH = 300;
	private static final int SQUARE_HEIGHT = 300;
	private static final int VERT_WIDTH = 270;
	private static final int VERT_HEIGHT = 360;

	/**
	 * The zoom ceiling is an absolute matrix scale, not a multiple of the fitted scale; if the
	 * fitted scale already reaches 4, pinch zoom is refused and adjustScale does nothing.
	 */
	private static final int MAX_SCALE = 4;
	private static final int INVALID_POINTER_ID = -1;

	private int mCutMode = 0;
	private int mDestWidth = 0;
	private int mDestHeight = 0;
	private int outlineWidth = 0;
	private int outlineHeight = 0;
	/**
	 * These are the bitmap's own bounds at 0,0; requestImageBounds maps them through mImageMatrix
	 * to get the on-screen image rectangle.
	 */
	private RectF mImageOriRect = new RectF();
	/**
	 * The matrix is taken from getImageMatrix in onLayout and edited in place by every pan, zoom
	 * and correction; it stays null until the first layout with a bitmap.
	 */
	private Matrix mImageMatrix;
	private Paint mMaskPaint = new Paint();
	private Paint mOutlinePaint = new Paint();
	private RectF mCropBounds = new RectF();
	private Path mCropPath = new Path();
	private Bitmap mBitmap;
	/**
	 * This is the scale at which the image just covers the frame, and adjustScale uses it as the
	 * lower zoom limit.
	 */
	private float mOriginScale;
	private int mVertical = 0; // 0 : 纵向 ； 1 ： 方形 ； 2 ： 横向
	private ScaleGestureDetector mScaleDetector;
	private boolean mSetuped = false;
	private int mRealBigDimens;
	private int mRealSmallDimens;
	private Rect mDrawRect = new Rect();

	private float mLastX;
	private float mLastY;
	private int mActivePointerId;

	public CutImageView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@SuppressLint("NewApi")
	public void init(int mode, int destWidth, int destHeight) {
		mCutMode = mode;
		mDestWidth = destWidth;
		mDestHeight = destHeight;

		mMaskPaint.setColor(0x77000000);
		mMaskPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		mOutlinePaint.setColor(0x77ffffff);
		mOutlinePaint.setStrokeWidth(2);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setAntiAlias(true);

		mScaleDetector = new ScaleGestureDetector(getContext(), this);

		// A software layer makes the clipPath with Region.Op.DIFFERENCE in onDraw go through the
		// software renderer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

	}

	/**
	 * 重设裁切模式
	 * 
	 * @param mode -1 ： 按图片自动 ； 0 ： 方形 ； 1 ： 纵向 ； 其他 ： 横向
	 * @return boolean
	 */
	public boolean resetCropBorder(int mode) {
		// Only the mode is stored here; frame size and mVertical are recomputed in onLayout, so
		// the new shape appears after the next layout pass.
		mCutMode = mode;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mBitmap != null && !mBitmap.isRecycled()) {
			super.onDraw(canvas); // draw the bitmap

			final RectF cropBounds = mCropBounds;

			if (cropBounds != null) {
				canvas.save();
				// Excluding the frame from the clip keeps the mask rectangles below from darkening
				// the area inside the frame.
				canvas.clipPath(mCropPath, Region.Op.DIFFERENCE);
				getDrawingRect(mDrawRect);

				float viewHight = 50 * foConst.SCREEN_DENSITY;// 操作栏高度，不用画图
				float hight = getResources().getDisplayMetrics().heightPixels;// 屏幕高度
				int statusHight = DensityUtil.getStatusBarHight(getContext());
				hight = hight - statusHight;
				float width = getResources().getDisplayMetrics().widthPixels;

				// 画布分四部分 上 下 左 右
				float tempHight = (hight - outlineHeight - viewHight) / 2;// 顶部遮罩的高度
				canvas.drawRect(0, 0, width, (hight - outlineHeight - viewHight) / 2,
						mMaskPaint); // 上面
				canvas.drawRect(0, cropBounds.bottom, width, hight, mMaskPaint); // 下面
				canvas.drawRect(0, tempHight, (width - outlineWidth) / 2,
						cropBounds.bottom, mMaskPaint); // 左面
				canvas.drawRect(width - (width - outlineWidth) / 2, tempHight,
						width, cropBounds.bottom, mMaskPaint); // 右面

				if (statusHight != 0) {
					canvas.drawPath(mCropPath, mOutlinePaint);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Bitmap localBitmap = null;
		BitmapDrawable localBitmapDrawable = (BitmapDrawable) getDrawable();
		if (localBitmapDrawable != null)
			localBitmap = localBitmapDrawable.getBitmap();

		if (localBitmap == null || getWidth() == 0) {
			return;
		}

		mBitmap = localBitmap;
		mImageMatrix = getImageMatrix();

		int bitmapWidth = localBitmap.getWidth();
		int bitmapHeight = localBitmap.getHeight();

		mImageOriRect.set(0, 0, bitmapWidth, bitmapHeight);

		float d = foConst.SCREEN_DENSITY;
		// Mode 1, or automatic mode with a taller-than-wide bitmap, picks the portrait frame, and
		// mode 0 or an automatic square picks the square one. Every other case gets the landscape
		// frame.
		if (mCutMode == 1
				|| ((mCutMode == -1) && (bitmapWidth < bitmapHeight))) {
			outlineWidth = Math.round(VERT_WIDTH * d);
			outlineHeight = Math.round(VERT_HEIGHT * d);
			mVertical = 0; // 纵向
		} else if (mCutMode == 0
				|| ((mCutMode == -1) && (bitmapWidth == bitmapHeight))) {
			outlineWidth = Math.round(SQUARE_WIDTH * d);
			outlineHeight = Math.round(SQUARE_HEIGHT * d);
			mVertical = 1;
		} else {
			outlineWidth = Math.round(HORI_WIDTH * d);
			outlineHeight = Math.round(HORI_HEIGHT * d);
			mVertical = 2;
		}

		// This centres the frame in the view; a 1080 wide view with a 600 wide frame gives left
		// 240.
		final int left1 = (getWidth() - outlineWidth) >> 1;
		final int top1 = (getHeight() - outlineHeight) >> 1;
		mCropBounds.set(left1, top1, left1 + outlineWidth, top1
				+ outlineHeight);
		mCropPath.reset();
		mCropPath.addRect(mCropBounds, Path.Direction.CW);

		final float scaleW = (float) outlineWidth / bitmapWidth;
		final float scaleH = (float) outlineHeight / bitmapHeight;
		float scale;
		// The larger ratio makes the image cover the frame on both axes; a 640 by 480 bitmap in a
		// 600 by 600 frame gives 0.9375 and 1.25, so 1.25 and an 800 by 600 image.
		if (scaleW > scaleH) {
			scale = scaleW;
		} else {
			scale = scaleH;
		}

		mOriginScale = scale;

		mImageMatrix.setScale(scale, scale);

		RectF bounds = requestImageBounds();
		int tX = (getWidth() - (int) bounds.width()) >> 1;
		int tY = (getHeight() - (int) bounds.height()) >> 1;
		mImageMatrix.postTranslate(tX, tY);

		mSetuped = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);

		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			final float x = event.getX();
			final float y = event.getY();
			// Returning false for a touch outside the image means this view does not receive the
			// rest of that gesture.
			if (isHited(x, y)) {
				mLastX = x;
				mLastY = y;
				mActivePointerId = event.getPointerId(0);
			} else {
				return false;
			}
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = event.findPointerIndex(mActivePointerId);
			final float x = event.getX(pointerIndex);
			final float y = event.getY(pointerIndex);
			// During a pinch only onScale moves the matrix, but the last position is still updated
			// so the image does not jump when the pinch ends.
			if (!mScaleDetector.isInProgress()) {
				final float dx = x - mLastX;
				final float dy = y - mLastY;

				moveBy(dx, dy);
			}

			mLastX = x;
			mLastY = y;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = event.getPointerId(pointerIndex);
			if (pointerId == mActivePointerId) {
				// When the tracked finger lifts, tracking passes to the other pointer at index 0
				// or 1 so panning continues from where it is.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				mLastX = event.getX(newPointerIndex);
				mLastY = event.getY(newPointerIndex);
				mActivePointerId = event.getPointerId(newPointerIndex);
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			mActivePointerId = INVALID_POINTER_ID;
			adjustPan();
			break;

		case MotionEvent.ACTION_UP:
			mActivePointerId = INVALID_POINTER_ID;
			adjustPan();
			break;
		}

		return true;
	}

	private boolean isHited(float x, float y) {
		RectF currBounds = requestImageBounds();
		return currBounds.contains(x, y);
	}

	private RectF requestImageBounds() {
		RectF result = new RectF(mImageOriRect);
		if (mImageMatrix != null)
			mImageMatrix.mapRect(result);

		return result;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {

		float scale = detector.getScaleFactor();

		float x = detector.getFocusX();
		float y = detector.getFocusY();

		// Scaling here has no limits; adjustScale clamps the zoom only once the finger lifts.
		mImageMatrix.postScale(scale, scale, x, y);
		invalidate();

		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return mSetuped && mOriginScale < MAX_SCALE;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector, boolean cancel) {
	}

	private void moveBy(float dx, float dy) {
		mImageMatrix.postTranslate(dx, dy);
		invalidate();
	}

	private void adjustScale() {

		if (mOriginScale >= MAX_SCALE) {
			return;
		}

		// The x scale entry of the matrix is read as the current zoom; a fitted scale of 1.25 and
		// a current 1.0 give a factor of 1.25, and a current 5 gives 0.8.
		float currScale = findScaleFactor(mImageMatrix);
		float scaleFactor = 1.0f;
		if (currScale < mOriginScale) {
			scaleFactor = mOriginScale / currScale;
		} else if (currScale > MAX_SCALE) {
			scaleFactor = MAX_SCALE / currScale;
		}

		// Scaling about the view origin also shifts the image, which adjustPan corrects right
		// after.
		mImageMatrix.postScale(scaleFactor, scaleFactor);
		invalidate();

	}

	private static float findScaleFactor(Matrix matrix) {
		if (matrix == null)
			return 0;

		float[] values = new float[9];
		matrix.getValues(values);

		return values[0];
	}

	private void adjustPan() {
		adjustScale();

		RectF bounds = requestImageBounds();

		RectF cropBounds = mCropBounds;
		if (!bounds.contains(cropBounds)) {

			float dX = 0;
			float dY = 0;

			// On each axis, an image edge that has moved inside the frame is pulled back to the
			// frame edge; image left 300 with frame left 240 gives dX -60.
			if (bounds.left > cropBounds.left) {
				dX = cropBounds.left - bounds.left;
			} else if (bounds.right < cropBounds.right) {
				dX = cropBounds.right - bounds.right;
			}

			if (bounds.top > cropBounds.top) {
				dY = cropBounds.top - bounds.top;
			} else if (bounds.bottom < cropBounds.bottom) {
				dY = cropBounds.bottom - bounds.bottom;
			}

			if (dX != 0 || dY != 0) {
				mImageMatrix.postTranslate(dX, dY);
				invalidate();
			}
		}

	}

	/**
	 * The framed part at the target size, or null when there is no picture.
	 */
	public Bitmap cutImage() {
		if (mBitmap == null || mBitmap.isRecycled()) {
			return null;
		}

		// 纵向 ； 方形 ； 横向
		int fw = 0;
		int fh = 0;

		// mVertical picks the output shape: portrait uses width by height, square uses the width
		// twice, and landscape swaps the two.
		if (mVertical == 0) {// 纵向
			fw = mDestWidth;
			fh = mDestHeight;
		} else if (mVertical == 1) {// 方形
			fw = mDestWidth;
			fh = mDestWidth;
		} else {
			fw = mDestHeight;
			fh = mDestWidth;
		}

		// These ratios convert on-screen frame pixels to output pixels; a 600 pixel frame and a
		// 640 pixel output give about 1.067.
		final float scaleW = fw / mCropBounds.width();
		final float scaleH = fh / mCropBounds.height();

		Bitmap result = Bitmap.createBitmap(fw, fh, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(result);

		Matrix dstMatrix = new Matrix(mImageMatrix);
		// the dstMatrix represents the imagematrix's change action, including
		// moving and scaling;
		// here we need to translate mCropBounds's left-top point to the (0, 0)

		float dX = -1 * mCropBounds.left;
		float dY = -1 * mCropBounds.top;
		// After this shift the frame's top-left corner sits at 0,0, and the scale that follows
		// stretches the frame to fill the output bitmap.
		dstMatrix.postTranslate(dX, dY);

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

		// scale to the destination image
		dstMatrix.postScale(scaleW, scaleH);

		try {
			canvas.drawBitmap(mBitmap, dstMatrix, null);
		} catch (Exception exp) {
			exp.printStackTrace();
		}

		return result;
	}

}
