package com.calterio.mfwapp.base;

import android.app.ProgressDialog;
import android.view.View;
import android.support.v4.app.FragmentActivity;

import com.calterio.eventsdk.BaseEventFragment;

/**
 * Base of the fragments that build their own view in onCreateView (kept in view), with a
 * loading dialog ("正在加载中") on the host activity.
 */
public abstract class BaseNormalFragment extends BaseEventFragment {

	protected View view;

	private ProgressDialog mProgress;

	public void showProgress() {
		FragmentActivity activity = getActivity();
		// No dialog is made without a live host activity.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (null == mProgress) {
			// The dialog is bound to the activity of the first showing and reused after that.
			mProgress = new ProgressDialog(activity);
			mProgress.setMessage("正在加载中");
			mProgress.setIndeterminate(true);
		}
		if (!mProgress.isShowing()) {
			mProgress.show();
		}
	}

	public void hideProgress() {
		if (null != mProgress && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		hideProgress();
		// The dialog is dropped, so a new showing builds one on the current activity.
		mProgress = null;
		super.onDestroy();
	}
}
