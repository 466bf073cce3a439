/*
 * An empty FragmentActivity subclass; it adds no behaviour of its own.
 */
package com.fo.export.activity;

import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {
}
