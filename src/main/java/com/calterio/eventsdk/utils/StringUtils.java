/*
 * Gives the event SDK package its own name for com.fo.export.util.StringUtils, adding no members.
 */
package com.calterio.eventsdk.utils;

public class StringUtils extends com.fo.export.util.StringUtils {
}
