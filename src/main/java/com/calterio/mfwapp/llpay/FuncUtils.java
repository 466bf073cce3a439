package com.calterio.mfwapp.llpay;

/**
 * Checks of the device values the LL cashier is sent.
 */
public class FuncUtils {

	/** True for null, blank text or the text "null". */
	public static boolean isNull(String value) {
		// "  NULL " gives true; "0" gives false.
		return value == null || value.trim().length() == 0 || "null".equalsIgnoreCase(value.trim());
	}
}
