/*
 * Receives the position each time TabNavigationView.setSelection runs, from a tap or a direct
 * call.
 */
package com.calterio.mfwapp.view.ordernavigation;

public interface OnTabNavigationChangeListener {
    void onTabNavigationChange(int position);
}
