/*
 * Stand-in for the Baidu location SDK's LocationClientOption (the outside SDK can't be had
 * here): the settings the app makes. The stand-in client reads the satellite switch and the scan
 * span (below 1000 ms: one fix per start, as in the SDK); coordinate type, priority and product
 * name are kept only.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	int scanSpan;
	String coorType;
	int priority;
	String prodName;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
