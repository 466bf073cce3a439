package com.calterio.widget.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

/**
 * Map helpers: draws a view (for example an inflated marker layout) into a bitmap for a marker icon.
 */
public class Utility {

    /**
     * Measures and lays out the view at its wanted size (when it has none yet) and draws it into a new
     * bitmap; returns null when the view has no size.
     */
    public static Bitmap getViewBitmap(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // UNSPECIFIED lets the view take the size its content wants, with no limit from a parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // layout must run before draw; otherwise children keep zero bounds and nothing shows.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // createBitmap throws on a zero width or height, so an empty view returns null before that
        // call.
        if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
            return null;
        }
        // ARGB_8888 keeps transparency around the marker at 4 bytes per pixel; 100x50 takes 20,000
        // bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
