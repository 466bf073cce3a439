/*
 * The whole draw, background included, is clipped to the largest circle centred in the view. A
 * non-square view shows a circle the size of its shorter side, and its corners stay undrawn.
 */
package com.calterio.mfwapp.view.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture (and background) cut to a circle, for user avatars.
 */
public class RoundedImageView extends ImageView {
	private final Path mClipPath = new Path();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// A view with no size yet has no circle to clip to, so it draws unclipped.
		if (w <= 0 || h <= 0) {
			super.draw(canvas);
			return;
		}
		mClipPath.reset();
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.draw(canvas);
		canvas.restoreToCount(save);
	}
}
