/*
 * Each channel, alpha included, is averaged over a window of radius pixels, first along rows and
 * then along columns. process writes the row pass into a second buffer and the column pass back
 * into the first. It keeps the result for returnBlurredImage, which gives null until process has
 * run.
 */
package com.calterio.mfwapp.utility;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap: a box blur of the given radius, run horizontally then vertically, on a copy.
 */
public class StackBlurManager {

    private final Bitmap image;
    private Bitmap result;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    public Bitmap process(int radius) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blur(pixels, tmp, w, h, radius, 1, w);
        // Width and height swap here along with the two strides, so each line is a column and each
        // step moves w pixels down one row.
        blur(tmp, pixels, h, w, radius, w, 1);
        result = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return result;
    }

    public Bitmap returnBlurredImage() {
        return result;
    }

    /** Averages each line of `length` pixels (step `step`); lines start `lineStep` apart. */
    private static void blur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is cut at the edges, and n counts only the pixels inside it: radius 2
                // at i = 0 averages 3 pixels, not 5.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
