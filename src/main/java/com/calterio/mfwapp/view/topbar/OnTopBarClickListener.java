/*
 * Callback that receives the position of a newly selected top-bar tab.
 */
package com.calterio.mfwapp.view.topbar;

public interface OnTopBarClickListener {
    public void onTopBarClick(int position,String msg);
}
