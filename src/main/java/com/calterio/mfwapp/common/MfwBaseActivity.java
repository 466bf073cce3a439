/*
 * Base activity that registers three broadcast receivers in onCreate and unregisters them in
 * onDestroy: one finishes the activity, one opens the login screen, and one copies message counts
 * into static Global fields. It also reports resume and pause to Umeng analytics and owns a lazily
 * created progress dialog that is shown and hidden on request.
 */
package com.calterio.mfwapp.common;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.fo.export.activity.BaseActivity;
import com.fo.export.util.DLog;
import com.calterio.mfwapp.Global;
import com.calterio.mfwapp.SysConfig;
import com.calterio.mfwapp.activity.account.LoginActivity;
import com.calterio.mfwapp.common.model.HomeConfigModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MfwBaseActivity extends BaseActivity {

	private ProgressDialog mProgress;

	/**
	 * Every live instance registers its own copy, so one exit broadcast finishes all of them.
	 */
	private BroadcastReceiver mExitNameBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	};

	/**
	 * Empty here; subclasses may override it to react to a home config list.
	 */
	protected void homeConfigBroadcast(ArrayList<HomeConfigModel> configList) {

	}

	private BroadcastReceiver mNeedLoginBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// SysConfig.isSkipLogin is static and shared, so only the first need-login broadcast
			// opens the login screen; later ones from any activity are ignored while it stays
			// true.
			if (!SysConfig.isSkipLogin) {
				DLog.e("", super.getClass().getName());
				LoginActivity.launch(context);

				SysConfig.isSkipLogin = true;
			}
		}
	};

	private BroadcastReceiver mMsgBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields 0, so a broadcast without a count resets the stored value.
			Global.sysNum = intent.getIntExtra("sys", 0);
			Global.tripNum = intent.getIntExtra("trip", 0);
			Global.privateNum = intent.getIntExtra("private", 0);
			Global.wengNum = intent.getIntExtra("weng", 0);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerExitNameBroadcast();
		registerLoginBroadcast();
		registerMsgBroadcast();
	}

	@Override
	protected void onDestroy() {
		hideProgress();
		if (null != mProgress) {
			mProgress.cancel();
			mProgress = null;
		}

		// Unregister errors are caught and printed so super.onDestroy still runs.
		try {
			unregisterReceiver(mNeedLoginBroadcastReceiver);
			unregisterReceiver(mExitNameBroadcastReceiver);
			unregisterReceiver(mMsgBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs this paired with the onPause call below.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void registerLoginBroadcast() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.calterio.mfwapp.broadcast_need_login");
		registerReceiver(mNeedLoginBroadcastReceiver, mIntentFilter);
	}

	private void registerExitNameBroadcast() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("BROADCAST_EXIT_NAME");
		registerReceiver(mExitNameBroadcastReceiver, mIntentFilter);
	}

	private void registerMsgBroadcast() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.calterio.tripnote.action.messagecount");
		registerReceiver(mMsgBroadcastReceiver, mIntentFilter);
	}

	protected void showProgress() {
		if (null == mProgress) {

			if (getParent() != null) {
				mProgress = new ProgressDialog(getParent());
			} else {
				mProgress = new ProgressDialog(this);
			}

			mProgress.setMessage("正在加载中");
			mProgress.setIndeterminate(true);
		}

		// Repeated calls reuse the same dialog, which is not shown again while visible or while
		// the activity is finishing.
		if (!mProgress.isShowing() && !isFinishing()) {
			mProgress.show();
		}
	}

	protected void hideProgress() {
		if (null != mProgress && mProgress.isShowing() && !isFinishing()) {
			mProgress.dismiss();
		}
	}
}
