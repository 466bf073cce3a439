/*
 * Stand-in for TalkingData's TCAgent (the outside SDK can't be had here): only the log switch
 * the app sets. Nothing is collected or sent.
 */
package com.tendcloud.tenddata;

public class TCAgent {

	public static boolean LOG_ON = false;
}
