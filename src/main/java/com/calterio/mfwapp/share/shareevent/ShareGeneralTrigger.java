/*
 * Holds one process-wide object for general share events, made on the first getInstance call and
 * returned by every later call. It carries two URL strings and a click trigger model read and
 * written through accessors.
 */
package com.calterio.mfwapp.share.shareevent;

import com.calterio.eventsdk.ClickTriggerModel;

public class ShareGeneralTrigger {

	public String share_url;
	public String url;

    private ClickTriggerModel trigger;

    private static ShareGeneralTrigger uniqueInstance = null; 

    private ShareGeneralTrigger(){} 
    
    public static ShareGeneralTrigger getInstance(){ 
        if (uniqueInstance == null){ 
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
