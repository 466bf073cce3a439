/*
 * Holds one ClickTriggerModel in a single shared instance, created lazily by getInstance, so one
 * part of the app can store a trigger with setTrigger and another can read it with getTrigger.
 */
package com.calterio.mfwapp.activity.personalinfo;

import com.calterio.eventsdk.ClickTriggerModel;

public class CommonTrigger {
    private static CommonTrigger uniqueInstance = null;
    /**
     * Stays null until setTrigger is called.
     */
    private ClickTriggerModel trigger;

    private CommonTrigger() {

    }

    public static CommonTrigger getInstance() {
        if (uniqueInstance == null) {
            uniqueInstance = new CommonTrigger();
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
