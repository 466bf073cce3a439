package com.calterio.mfwapp.model;

/**
 * Description: 目的地item
 */
public class MddItemModel {

	public int id;
	public int mddId;
	public String name;
	public String pName;
	public String type;
	/**
	 * Fields are public and unvalidated; isSelected starts as false.
	 */
	public boolean isSelected;

}
