/*
 * Holds one process-wide object for share events, made on the first getInstance call and returned
 * by every later call. It carries a title, request URL and sale id that callers set directly, plus
 * a click trigger model set and read through its accessors.
 */
package com.calterio.mfwapp.share.shareevent;

import com.calterio.eventsdk.ClickTriggerModel;

public class ShareCommonTrigger {

	public String title;
	public String request_url;
	public String sale_id;

    private ClickTriggerModel trigger;

    /**
     * Stays null until getInstance first runs.
     */
    private static ShareCommonTrigger uniqueInstance = null; 

    private ShareCommonTrigger(){} 
    
    public static ShareCommonTrigger getInstance(){ 
        if (uniqueInstance == null){ 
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
