/*
 * Mutable integer endpoint that FrameView moves on every animation update.
 */
package com.calterio.mfwapp.activity.guide;

public class Line {
    public int x;
    public int y;
}
