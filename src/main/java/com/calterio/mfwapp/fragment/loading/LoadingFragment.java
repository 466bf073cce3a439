package com.calterio.mfwapp.fragment.loading;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.calterio.mfwapp.R;
import com.calterio.mfwapp.base.BaseFragment;

/**
 * Splash screen that asks the host, through a local broadcast, to switch to the home fragment once
 * a fixed delay has passed.
 */
public class LoadingFragment extends BaseFragment{
	
	@Override
	public String getPageName() {
		return "启动页";
	}

	@Override
	public int getLayoutResourceId() {		
		return R.layout.activity_loading;
	}

	@Override
	public void initView() {
		if(mActivity!=null&&mView!=null){
			 // switch to the home fragment after the splash delay
			 mView.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Only receivers registered with LocalBroadcastManager for this action see
						// it; a global registerReceiver will not.
						if (getActivity() == null) {
							return;
						}
						Intent toOrderDetail = new Intent("com.calterio.mfwapp.intent.action.fragment.tohome");
						LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(toOrderDetail);						
					}
				} , 3000);
		 }
	
	}
	
	

}
