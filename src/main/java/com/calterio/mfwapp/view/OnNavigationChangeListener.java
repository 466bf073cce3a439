/*
 * Callback reporting a navigation change as an integer type.
 */
package com.calterio.mfwapp.view;

public interface OnNavigationChangeListener {
    public void onNavigationChange(int type);
}
