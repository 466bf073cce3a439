package com.calterio.mfwapp.base;

import android.app.ProgressDialog;

import com.calterio.eventsdk.BaseEventActivity;

/**
 * Base of the app's screens: the click trigger chain and page events of BaseEventActivity, and
 * one loading dialog ("正在加载中") a screen shows while it waits for an answer.
 */
public abstract class BaseActivity extends BaseEventActivity {

	private ProgressDialog mProgress;

	/** The page name for the page events; screens name themselves, the others report their class. */
	@Override
	public String getPageName() {
		return getClass().getSimpleName();
	}

	public void showProgress() {
		showProgress(true);
	}

	/** The loading dialog, which Back does not close. */
	public void showUnCancleProgress() {
		showProgress(false);
	}

	private void showProgress(boolean cancelable) {
		if (null == mProgress) {
			// In a child activity the dialog is built on the parent activity.
			if (getParent() != null) {
				mProgress = new ProgressDialog(getParent());
			} else {
				mProgress = new ProgressDialog(this);
			}
			mProgress.setMessage("正在加载中");
			mProgress.setIndeterminate(true);
		}
		// This is set on every call, so the latest caller decides whether Back closes the dialog,
		// even one already showing.
		mProgress.setCancelable(cancelable);
		// The dialog is not shown on a finishing activity.
		if (!mProgress.isShowing() && !isFinishing()) {
			mProgress.show();
		}
	}

	public void hideProgress() {
		if (null != mProgress && mProgress.isShowing() && !isFinishing()) {
			mProgress.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed, cancelled and dropped before the activity goes, so it does not
		// outlive its window.
		hideProgress();
		if (null != mProgress) {
			mProgress.cancel();
			mProgress = null;
		}
		super.onDestroy();
	}
}
