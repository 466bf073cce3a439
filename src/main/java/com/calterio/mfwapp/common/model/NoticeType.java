/*
 * Three integer codes, 1 to 3, used as notice type values.
 */
package com.calterio.mfwapp.common.model;

public class NoticeType {
	public static final int TYPE_NUM = 1;
	public static final int TYPE_TEXT = 2;
	public static final int TYPE_SMILE = 3;
}
