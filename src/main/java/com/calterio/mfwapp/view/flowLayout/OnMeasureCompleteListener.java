/*
 * One-method callback taking a boolean and a boxed Integer that may be null.
 */
package com.calterio.mfwapp.view.flowLayout;

public interface OnMeasureCompleteListener {
    public void onFlowLayoutMeasureComplete(boolean hasMore, Integer lineCount);
}
