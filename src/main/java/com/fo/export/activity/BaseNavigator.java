/*
 * Base for a screen piece that lives inside a host Activity and gets lifecycle calls forwarded
 * from it. onCreate must run before setContentView, which inflates the layout into the view that
 * findViewById and getView read; the other hooks are empty for subclasses to override.
 */
package com.fo.export.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseNavigator {

    protected Activity activity;
    protected LayoutInflater inflater;
    protected View view;

    /**
     * Set by the hosting activities when this navigator's view is attached or switched away.
     */
    public boolean isFront;

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }


    public void onNewIntent(Intent intent) {

    }

    public void onDestroy() {

    }

    public void onSwitchIn() {

    }

    public void onSwitchOut() {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    public void setContentView(int layoutResID) {
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the host adds it to its own container.
        view = inflater.inflate(layoutResID, null);
    }

    public LayoutInflater getLayoutInflater() {
        return activity == null ? null : activity.getLayoutInflater();
    }

    public View findViewById(int id) {
        return view == null ? null : view.findViewById(id);
    }

    public View getView() {
        return view;
    }

    /**
     * 刷新
     */
    public void refresh() {


    }

    /**
     * 窗口内部无选择状态下刷新
     */
    public void refreshWhenNone() {

    }

    public void onBackPressed() {
    }
}
