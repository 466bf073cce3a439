/*
 * Callback fired when the user touches a dialog's custom content view.
 */
package com.calterio.mfwapp.view.dialog;

/**
 * 点击dialog自定义界面布局的监听器
 */
public interface TouchDialogCustomViewListener {
    public void onTouchMfwDialogCustomView();
}
