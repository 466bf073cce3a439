/*
 * Names the two themes a share panel can be shown with.
 */
package com.calterio.mfwapp.share.sharesdk;

public enum OnekeyShareTheme {

	/** ShareSDK经典九宫格主题 */
	CLASSIC,
	/** MFW定制的主题 */
	MFW
}
