/*
 * Keeps one lazily created shared instance carrying a click trigger model and two public URL
 * strings.
 */
package com.calterio.mfwapp.share;

import com.calterio.eventsdk.ClickTriggerModel;

public class ShareGeneralTrigger {
	public String url;
	public String share_url;

	private ClickTriggerModel trigger;

	private static ShareGeneralTrigger uniqueInstance = null;

	private ShareGeneralTrigger() {
	}

	/**
	 * Later calls return the first instance, so its fields persist until overwritten.
	 */
	public static ShareGeneralTrigger getInstance() {
		if (uniqueInstance == null) {
			uniqueInstance = new ShareGeneralTrigger();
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
