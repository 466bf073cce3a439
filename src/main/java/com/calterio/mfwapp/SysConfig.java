package com.calterio.mfwapp;

/**
 * Process-wide switches.
 */
public class SysConfig {

	/** Set once a need-login broadcast has opened the login screen. */
	public static boolean isSkipLogin = false;
}
