/*
 * Plain serializable holder of public fields with no methods or validation.
 */
package com.calterio.mfwapp.model;

import java.io.Serializable;

/**
 * Description: 目的地item
 */
public class MddItemModel implements Serializable {

	public int id;
	public int mddId;
	public String name;
	public String pName;
	public String type;
	/**
	 * Defaults to false until assigned.
	 */
	public boolean isSelected;

}
