/*
 * Base fragment activity that lazily builds one indeterminate progress dialog, shows and hides it
 * on request, and cancels and drops it on destroy.
 */
package com.calterio.mfwapp.common;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity  {

	private ProgressDialog mProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		hideProgress();
		// hideProgress skips dismissing once the activity is finishing, so this cancel still
		// closes a showing dialog.
		if (null != mProgress) {
			mProgress.cancel();
			mProgress = null;
		}
		
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	protected void showProgress() {
		if (null == mProgress) {
			
			// When embedded in a parent activity, the dialog uses the parent's context instead of
			// this one.
			if(getParent() != null){
				mProgress = new ProgressDialog(getParent());
			} else {
				mProgress = new ProgressDialog(this);
			}
			
			mProgress.setMessage("正在加载中");
			mProgress.setIndeterminate(true);
		}
		
		if (!mProgress.isShowing() && !isFinishing()) {
			mProgress.show();
		}
	}
	
	protected void hideProgress() {
		if(null != mProgress && mProgress.isShowing() &&!isFinishing()) {
			mProgress.dismiss();
		}
	}
}
