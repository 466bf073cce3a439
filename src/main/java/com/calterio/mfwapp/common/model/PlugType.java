/*
 * Integer plug type codes. The five TYPE_SAMLL values take 1 to 5 and the three TYPE_BIG values
 * continue at 6 to 8, so every code is distinct across both sizes.
 */
package com.calterio.mfwapp.common.model;

public class PlugType {
	public static final int TYPE_SAMLL1 = 1;
	public static final int TYPE_SAMLL2 = 2;
	public static final int TYPE_SAMLL3 = 3;
	public static final int TYPE_SAMLL4 = 4;
	public static final int TYPE_SAMLL5 = 5;
	
	public static final int TYPE_BIG1 = 6;
	public static final int TYPE_BIG2 = 7;
	public static final int TYPE_BIG3 = 8;
}
