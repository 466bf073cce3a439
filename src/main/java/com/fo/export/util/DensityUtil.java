package com.fo.export.util;

import com.fo.export.foConst;

@SuppressWarnings("unused")
public class DensityUtil {

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dpValue) {
		final float scale = foConst.SCREEN_DENSITY;
		// Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 10dp at
		// density 1.5 gives 15.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(float pxValue) {
		final float scale = foConst.SCREEN_DENSITY;
		return (int) (pxValue / scale + 0.5f);
	}
}
