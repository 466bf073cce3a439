/*
 * Names five quick-return modes; no behaviour is attached to them here.
 */
package com.calterio.mfwapp.view.quickreturn;

public enum QuickReturnType {
	
	HEADER, //顶部滑动
	FOOTER, //底部滑动
	BOTH,
	GOOGLE_PLUS,
	TWITTER
	
}
