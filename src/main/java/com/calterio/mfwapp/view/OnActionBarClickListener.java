/*
 * Callback carrying a jump URL and title from an action bar click.
 */
package com.calterio.mfwapp.view;

public interface OnActionBarClickListener {
    public void onActionBarClick(String jumpurl, String title);
}
