/*
 * Lazily creates one shared instance carrying a click trigger model plus public sale id, title and
 * request URL fields.
 */
package com.calterio.mfwapp.share;

import com.calterio.eventsdk.ClickTriggerModel;

public class ShareCommonTrigger {
	private ClickTriggerModel trigger;
	private static ShareCommonTrigger uniqueInstance = null;
	public String sale_id;
	public String title;
	public String request_url;
	
	private ShareCommonTrigger(){}
	/**
	 * Every call after the first returns that same instance, so values set earlier remain visible.
	 */
	public static ShareCommonTrigger getInstance(){
		if (uniqueInstance == null) {
			uniqueInstance = new ShareCommonTrigger();
		}
		return uniqueInstance;
	}
	public ClickTriggerModel getTrigger() {
		return trigger;
	}
	public void setTrigger(ClickTriggerModel trigger) {
		this.trigger = trigger;
	}
	
}
