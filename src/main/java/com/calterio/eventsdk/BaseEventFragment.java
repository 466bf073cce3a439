/*
 * Base fragment for tracked pages: attaching reports a page start to MfwClickAgent, and each stop
 * reports the time since the latest start together with whatever previous trigger updatePreTrigger
 * last stored. The host must be a BaseEventActivity, since onAttach casts it and throws
 * ClassCastException otherwise.
 */
package com.calterio.eventsdk;

import android.app.Activity;
import android.support.v4.app.Fragment;

public abstract class BaseEventFragment extends Fragment {
	
	BaseEventActivity activity;
	
	private long startTime;
	
	public ClickTriggerModel preClickTriggerModel;
	public ClickTriggerModel trigger;

	public BaseEventFragment() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseEventActivity) activity;

		MfwClickAgent.onPageStart(this.activity);
		// Duration is measured from the latest start, so a fragment stopped and restarted reports
		// time since it was last started.
		startTime = System.currentTimeMillis();
	}

	@Override
	public void onStart() {
		super.onStart();
		startTime = System.currentTimeMillis();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (needPageEvent()) {
			long endTime = System.currentTimeMillis();
			long duration = endTime - startTime;
			
			MfwClickAgent.onPageEnd(this, duration, preClickTriggerModel);
		}
	}
	
	/**
	 * Until this is called preClickTriggerModel is null, so onStop reports the page end with no
	 * previous trigger.
	 */
	public void updatePreTrigger(ClickTriggerModel pre,ClickTriggerModel current){
		preClickTriggerModel=pre;
		trigger=current;
	}

	public abstract String getPageName();

	protected boolean needPageEvent() {
		return true;
	}
}
