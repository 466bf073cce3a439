/*
 * Wraps Android's three View.MeasureSpec mode constants as enum values, so a raw measure spec can
 * be mapped back to a named mode through getMode.
 */
package com.calterio.mfwapp.utility.rangebar;

import android.view.View;

/**
 * 用来测试尺寸MeasureSpec模式
 */
public enum MeasureSpecMode {

    AT_MOST(View.MeasureSpec.AT_MOST), EXACTLY(View.MeasureSpec.EXACTLY), UNSPECIFIED(View.MeasureSpec.UNSPECIFIED);

    private final int mModeValue;

    MeasureSpecMode(int modeValue) {
        mModeValue = modeValue;
    }

    public int getModeValue() {
        return mModeValue;
    }

    /**
     *  获取对应的Mode枚举类
     */
    public static MeasureSpecMode getMode(int measureSpec) {

        // Strips the size bits so only the mode bits are compared against each constant's stored
        // value.
        int modeInt = View.MeasureSpec.getMode(measureSpec);

        for (MeasureSpecMode mode : values()) {
            if (mode.getModeValue() == modeInt) {
                return mode;
            }
        }
        // Reached only if the mode bits match none of the three constants.
        return null;
    }
}
