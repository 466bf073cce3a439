package com.calterio.mfwapp.activity.guide;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * One falling flake of SnowView: a bitmap at a random x above the top edge, with a random fall
 * speed (pixels per second) and spin (degrees per second). SnowView moves and draws it.
 */
public class Snow {
	private static final Random RANDOM = new Random();

	public float x;
	public float y;
	public float dropSpeed;
	public float width;
	public float height;
	/** Translation before the rotation: minus half the bitmap, so it turns about its centre. */
	public float setTranslateX;
	public float setTranslateY;
	/** Translation after the rotation; SnowView sets them from x and y on each frame. */
	public float postTranslateX;
	public float postTranslateY;
	public float rotation;
	public float rotationSpeed;
	public Bitmap bitmap;

	private int mViewWidth;

	/**
	 * bitmap must not be null, since its size is read here.
	 */
	public static Snow createShow(int viewWidth, Bitmap bitmap) {
		Snow snow = new Snow();
		snow.mViewWidth = viewWidth;
		snow.bitmap = bitmap;
		snow.width = bitmap.getWidth();
		snow.height = bitmap.getHeight();
		snow.setTranslateX = -snow.width / 2.0F;
		snow.setTranslateY = -snow.height / 2.0F;
		// Uses the mViewWidth just set.
		snow.resetX();
		// Start above the top edge at staggered heights, so the flakes do not enter together.
		snow.y = -snow.height - RANDOM.nextFloat() * Math.max(viewWidth, 1);
		// Example: in a 720-wide view a 40-pixel flake starts with y between -760 and -40. It then
		// falls at 40 to 120 pixels per second.
		snow.dropSpeed = 40F + RANDOM.nextFloat() * 80F;
		snow.rotation = RANDOM.nextFloat() * 360F;
		// A spin from -45 to +45 degrees per second, so flakes turn either way.
		snow.rotationSpeed = RANDOM.nextFloat() * 90F - 45F;
		snow.postTranslateX = -snow.setTranslateX / 2.0F + snow.x;
		snow.postTranslateY = -snow.setTranslateY / 2.0F + snow.y;
		return snow;
	}

	/** A new random x across the view's width. */
	public void resetX() {
		// In [0, viewWidth). A zero width puts every flake at x 0.
		x = RANDOM.nextFloat() * mViewWidth;
	}
}
