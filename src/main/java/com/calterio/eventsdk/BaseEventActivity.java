/*
 * Base activity for tracked pages. In onCreate it reads the caller's trigger from the intent extra
 * and builds its own trigger chained to it. It calls EventSDK.initBaseInfo through a static flag,
 * which is shared by every subclass. Resume and pause go to MfwClickAgent unless a subclass turns
 * needPageEvent off, and pause passes the incoming trigger. It also holds a reference to its
 * attached BaseEventFragment.
 */
package com.calterio.eventsdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public abstract class BaseEventActivity extends FragmentActivity {
	private static boolean hasInited = false;

	public ClickTriggerModel preTriggerModel;
	public ClickTriggerModel trigger;
	protected BaseEventFragment baseFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().hasExtra(ClickTriggerModel.TAG)) {
			preTriggerModel = (ClickTriggerModel) getIntent().getSerializableExtra(ClickTriggerModel.TAG);
		}
		// Built even when no extra was passed; preTriggerModel is then null and this trigger
		// starts a new chain at level 0.
		trigger = new ClickTriggerModel(null, null, null, null, preTriggerModel);
		// 基础信息只初始化一次
		if (initAble() && !hasInited) {
			hasInited = true;
			EventSDK.initBaseInfo();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needPageEvent())
			MfwClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (needPageEvent()) {
			MfwClickAgent.onPause(this, preTriggerModel);
		}
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// Only the last attached event fragment is kept.
		if (fragment instanceof BaseEventFragment) {
			baseFragment = (BaseEventFragment) fragment;
		}
	}

	public boolean needPageEvent() {
		return true;
	}

	public abstract String getPageName();

	protected boolean initAble() {
		return true;
	}
}
