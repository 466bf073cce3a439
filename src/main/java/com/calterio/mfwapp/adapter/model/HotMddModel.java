/*
 * One hot destination entry; parseMenu fills only id and name, leaving type and p_name null.
 */
package com.calterio.mfwapp.adapter.model;

public class HotMddModel {

	public static final String TYPE_CITY = "city";
	public static final String TYPE_AREA = "area";
	public static final String TYPE_HOTEL = "hotel";

	public int id;
	public String name;
	public String type;
	public String p_name;
}
